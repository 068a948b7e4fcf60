#!/bin/bash
# Run by Maven (generate-sources). Unpacks the AARs copied to target/aar, puts their classes on the
# class path (target/classes), and compiles src/main/res with theirs through Debian's aapt, which
# writes each library's R; the committed R.java stays the app's. Robolectric finds the result
# through test_config.properties.
set -e
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -n "$(ls "$d"/res 2>/dev/null)" ]; then
        # aapt 1 rejects <id name="x"/> in values files.
        sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml 2>/dev/null || true
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
    fi
done
# aapt 1 knows the API 29 framework, which has no android:dataExtractionRules (API 31).
sed '/dataExtractionRules/d' src/main/AndroidManifest.xml > $t/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $t/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.ap_
rm $t/generated-sources/r/com/example/thecooloffline/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.thecooloffline
EOF
