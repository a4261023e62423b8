#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and makes R for the
# app and every library package, plus the resource package that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
first=()
later=()
packages=()
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # API-29 aapt refuses a format on android: attrs redeclared inside declare-styleable.
  [ -f "$d/res/values/values.xml" ] && sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d/res/values/values.xml"
  if [ -d "$d/res" ]; then
    case "$d" in
      */material-*) first=(-S "$d/res" "${first[@]}") ;;
      */appcompat-1*) first+=(-S "$d/res") ;;
      *) later+=(-S "$d/res") ;;
    esac
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${first[@]}" "${later[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
