#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources.
#   $1 project.build.directory   $2 android jar that aapt2 links against (android-all 14)
#   $3 more packages that get an R class (colon-separated; the app's code imports app.R, x3.R)
#   $4 resource holders that stand for one type of the app's R (space-separated Class=type)
# In:  target/aar.classpath (the AARs, in Maven order, from dependency:build-classpath)
# Links against Debian's framework-res.apk (API 29): the AARs' res/*-v30+ folders and
# android:lStar go, and R gets ColorStateListItem_android_lStar as an alias of lStar.
# Out: AAR classes in target/classes, R.java in target/generated-sources/r,
#      target/resources.ap_ and target/test-classes/com/android/tools/test_config.properties
# Needs the Debian packages aapt (for /usr/bin/aapt2) and unzip.
set -euo pipefail
for t in aapt2 unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt unzip" >&2; exit 1; }; done
B=$(cd "$(dirname "$0")" && pwd); T=$(realpath "$1"); FW=$2; A=$T/aar; G=$T/generated-sources/r
rm -rf "$A" "$G"; mkdir -p "$A/flat" "$G" "$T/classes" "$T/test-classes/com/android/tools"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
OVERLAYS=(); PKGS=(${3:+${3//:/ }})
IFS=: read -ra AARS <<< "$(cat "$T/aar.classpath")"
for ((i = ${#AARS[@]} - 1; i >= 0; i--)); do      # reversed: with aapt2 -R the last one wins
  f=${AARS[i]}; n=$(basename "$f" .aar); d=$A/$n
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  PKGS+=("$(pkg "$d/AndroidManifest.xml")")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  rm -rf "$d"/res/*-v3[0-9]
  { grep -rlZ 'android:lStar' "$d/res" || true; } | xargs -0 -r sed -i '/android:lStar/d'
  # Debian's aapt2 (Android 10) has no <macro> (material >= 1.6): inline each @macro/x
  if grep -qs '<macro ' "$d"/res/values*/*.xml; then
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' "$d"/res/values*/*.xml > "$d/macros.sed"
    grep -rlZ -e '@macro/' -e '<macro ' "$d/res" | xargs -0 sed -i -f "$d/macros.sed" -e '/<macro /d'
  fi
  aapt2 compile --dir "$d/res" -o "$A/flat/$n.zip"
  OVERLAYS+=(-R "$A/flat/$n.zip")
done
aapt2 compile --dir "$B/src/main/res" -o "$A/flat/app.zip"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${OVERLAYS[@]}" -R "$A/flat/app.zip" "${ASSETS[@]}" --java "$G" 2>&1 \
  | { grep -v "Unknown chunk type '200'" || true; }
# One full R for the app; every AAR package gets an R whose nested classes extend the
# app's (the JVM finds static fields in superclasses), instead of 60 copies of a 2 MB R.java.
APP=$(pkg "$B/src/main/AndroidManifest.xml"); RJ=$G/${APP//.//}/R.java
sed -i -e 's/public static final class/public static class/' \
  -e 's/^\( *public static final int ColorStateListItem_\)lStar=\(.*\)$/&\n\1android_lStar=\2/' "$RJ"
TYPES=$(sed -n 's/^  public static class \([a-z]*\) {$/\1/p' "$RJ")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP" ] && continue
  mkdir -p "$G/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$G/${p//.//}/R.java"
done
for a in ${4:-}; do
  c=${a%%=*}; p=${c%.*}; mkdir -p "$G/${p//.//}"
  echo "package $p; public class ${c##*.} extends $APP.R.${a#*=} {}" > "$G/${c//.//}.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
EOF
