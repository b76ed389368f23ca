#!/bin/bash
# Run by Maven in generate-sources, after the dependency plugin has copied the AARs to target/aar.
# Maven puts no AAR on a class path: their jars are unpacked into target/classes (test-scope ones
# into target/test-classes), and aapt makes R for the app and for each AAR from all their res.
set -e
cd "$(dirname "$0")"
res=()
packages=()
for scope in main test; do
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf $dir
        unzip -qo $aar -d $dir
        for jar in $dir/classes.jar $dir/libs/*.jar; do
            if [ -f $jar ]; then unzip -qo $jar -d $out; fi
        done
        if [ $scope = main ] && [ -d $dir/res ]; then
            # aapt v1 rejects <id name=".."/> in values files.
            sed -i 's/<id name=/<item type="id" name=/g' $dir/res/values*/*.xml 2>/dev/null || true
            res+=(-S $dir/res)
            packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
