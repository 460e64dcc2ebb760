#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res to aapt), runs aapt for R and the resource APK,
# and mirrors src/main/java under target/kt (the build's source root), less the files in the pom's exclusion list.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/kt && mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/kt
RES=(-S src/main/res); PKGS=(com.belmerix.videoplayer.lib com.velvotia.calculatorlib com.belmerix.utilities.ads com.tapjoy.android com.mopub.mobileads.facebook)
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n; mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
EXCLUDED=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' pom.xml)
(cd src/main/java && find . -name '*.kt' -o -name '*.java' | sed 's|^\./||') | while read -r f; do
  grep -qxF "$f" <<<"$EXCLUDED" && continue
  mkdir -p "$T/kt/$(dirname "$f")" && ln -s "$PWD/src/main/java/$f" "$T/kt/$f"
done
