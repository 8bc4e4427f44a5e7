#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the AARs that Maven copied to target/aar-files,
# puts their jars into target/classes, and compiles src/main/res with every AAR's res/ through
# Debian's aapt, making the R classes and the resource package that Robolectric reads.
set -euo pipefail
T=${1:-target}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes
done
S=(-S src/main/res); P=''
for d in $T/aars/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/android"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${S[@]}" "${A[@]}" --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/android/resources.ap_
