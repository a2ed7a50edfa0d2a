#!/usr/bin/env bash
# The resource step of the build (run by Maven in generate-sources):
# unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, or target/aar-test/classes for the test-only ones), and runs Debian's aapt
# to make R.java for the app, net.gartelix and each library package, and the resource table
# (with the AARs' assets) and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar-x $t/classes $t/aar-test/classes $t/generated-sources/r $t/test-config/com/android/tools
res=() assets=() pkgs=(net.gartelix)
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  dest=$t/classes
  case $name in androidx.test.*) dest=$t/aar-test/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x "META-INF/*" >/dev/null 2>&1 || [ $? = 11 ]; }
  done
  [ "$dest" = $t/classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
