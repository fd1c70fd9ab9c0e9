#!/bin/bash
# Run by Maven in generate-sources, in the project folder.
# - copies the sources the build compiles (src/main/java and stubs/, less stubs/server and the
#   files listed in src/build/excluded.txt) to target/build-src
# - unzips each AAR: its classes.jar (and libs/*.jar) into target/classes
# - runs aapt v1 over src/main/res and every AAR's res: R.java for the app and each library, and target/resources.ap_
set -euo pipefail
T=target
SRC="$T/build-src"
rm -rf "$SRC"; mkdir -p "$SRC" "$T/classes" "$T/generated-sources/r" "$T/aar"
cp -r src/main/java/. "$SRC/"
[ -d stubs ] && for d in stubs/*/; do [ "$d" = stubs/server/ ] || cp -r "$d" "$SRC/"; done
if [ -f src/build/excluded.txt ]; then
  { grep -v '^\s*\(#\|$\)' src/build/excluded.txt || true; } | while read -r f; do rm -rf "$SRC/$f"; done
fi
# drop unpacked AARs whose version is no longer resolved (run mvn clean after changing versions)
for d in "$T"/aar/*/; do [ -d "$d" ] || continue; n=$(basename "$d"); [ -f "$T/aar-files/$n.aar" ] || { rm -rf "$d" "$T/aar/.$n.unzipped"; echo "pruned $n"; }; done
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$T/aar/$n" ] || unzip -q -o "$f" -d "$T/aar/$n"
done
RES_ARGS=(-S src/main/res)
EXTRA=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/aar/.$n.unzipped" ]; then
    unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
    touch "$T/aar/.$n.unzipped"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ]; then EXTRA+=("$pkg"); fi
done
EXTRA_JOINED=$(IFS=:; echo "${EXTRA[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA_JOINED" \
  -F "$T/resources.ap_"
# the sources hold the app's own Manifest class
rm -f "$T/generated-sources/r/com/pelviria/mobile/family/Manifest.java"
