#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies
# copied the main AARs to $OUT/aars and the test-scope ones to $OUT/test-aars). It
#   1. unpacks each AAR; puts classes.jar (+ libs/*.jar) into $OUT/classes, which
#      Maven has on both the compile and the test class path;
#   2. rewrites <id name="x"/> to <item type="id" name="x"/> (aapt 1 rejects the former);
#   3. runs aapt 1 on app res + all AAR res -> $OUT/resources.ap_ and R.java for the
#      app's R package, every AAR package and $EXTRA_R_PACKAGES;
#   4. puts test-scope AAR classes (androidx.test:monitor...) into $OUT/test-classes;
#   5. writes com/android/tools/test_config.properties for Robolectric.
# The first -S wins on duplicates, so the app's res/ comes first.
set -euo pipefail
: "${BASEDIR:?}" "${OUT:?}" "${R_PACKAGE:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAR:-jar}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}
AAPT=${AAPT:-aapt}

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  # a new machine has neither: install them (as root, or through sudo)
  SUDO=$( [ "$(id -u)" = 0 ] || echo sudo )
  $SUDO apt-get install -y aapt android-framework-res >&2 || { $SUDO apt-get update >&2 && $SUDO apt-get install -y aapt android-framework-res >&2; }
fi
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

WORK=$OUT/aar
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK" "$GEN" "$CLASSES"

res_dirs=("$BASEDIR/src/main/res")
pkgs=()
shopt -s nullglob
for aar in "$OUT"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$WORK/$name
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    (cd "$CLASSES" && "$JAR" xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=("$d/res")
  fi
  # an AAR whose R.txt is empty has no R references in its classes: skip its R
  if [ -f "$d/AndroidManifest.xml" ] && { [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -d "$d/res" ]; }; }; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# test-scope AARs: classes only, onto the test class path
mkdir -p "$OUT/test-classes"
for aar in "$OUT"/test-aars/*.aar; do
  d=$WORK/test/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    (cd "$OUT/test-classes" && "$JAR" xf "$j")
  done
  if [ -s "$d/R.txt" ]; then
    echo "WARNING: test AAR $(basename "$aar") has resources; they are not compiled" >&2
  fi
done
rm -f "$OUT/test-classes/META-INF/MANIFEST.MF"

extra=$( { printf '%s\n' "${pkgs[@]}"; tr ':,' '\n\n' <<<"$EXTRA_R_PACKAGES"; } \
         | grep -v '^$' | grep -vxF "$R_PACKAGE" | sort -u | paste -sd: -)

args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$OUT/resources.ap_"
      --custom-package "$R_PACKAGE")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")
"$AAPT" "${args[@]}"

cfg=$OUT/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$R_PACKAGE
PROPS
echo "android-res: ${#res_dirs[@]} res dirs, R for $R_PACKAGE + ${extra//:/ }"
