#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX AARs that it copied to target/aar (their
# classes into target/classes, the test ones' into target/test-libs), compiles the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_, writes the libraries' R
# classes, and tells Robolectric where the resources are.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-libs/com/android/tools" "$t/generated-sources/r" "$t/assets"
res=()
pkgs=()
for aar in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  d="$t/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case "$aar" in "$t"/test-aar/*) out="$t/test-libs" ;; *) out="$t/classes" ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$d/res" ]; then
    # aapt1 rejects <id name="x"/> in values files
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# The committed R.java is the app's R class
rm -rf "$t/generated-sources/r/com/milelio/app"
cat > "$t/test-libs/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=com.milelio.app
EOF
