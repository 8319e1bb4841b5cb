#!/bin/bash
# Android glue for plain Maven (run by exec-maven-plugin in generate-sources, cwd = project dir).
# 1. put classes.jar (+ libs/*.jar) of every AAR that maven-dependency-plugin copied to target/aar
#    into target/classes, so they are on the compile and test class path;
# 2. compile app res + all AAR res with aapt -> R.java for the app and every library package,
#    and target/resources.ap_ (binary resources + manifest) for Robolectric;
# 3. write com/android/tools/test_config.properties, which Robolectric reads from the class path.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res") && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.lansatia.common" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lansatia.android.currencycalculator
PROPS
