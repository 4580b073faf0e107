#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Android SDK, no Gradle).
#
#   android-prepare.sh main <basedir> <build dir> <framework-res.apk> <jar tool>
#     1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/ into target/aar/<name>/
#     2. runs Debian's aapt over src/main/res plus every AAR's res/: R.java for the app package and,
#        with --extra-packages, for every AAR package that has an R.txt (same ids); target/R.txt;
#        target/resources.ap_ (binary resources APK that Robolectric loads)
#     3. extracts each AAR's classes.jar (and libs/*.jar) into target/classes, so that kotlinc, javac
#        and surefire see them (Maven puts no AAR on a class path)
#   android-prepare.sh test <basedir> <build dir> - <jar tool>
#     extracts the classes of test-only AARs (target/aar-test-files/, e.g. androidx.test:monitor,
#     brought by Robolectric) into target/test-classes
set -euo pipefail
mode=$1 base=$2 target=$3 fw=$4 jar=$5

unpack_classes() {   # <aar files dir> <classes dir>
  local files=$1 dest=$2 aar name dir
  mkdir -p "$dest"
  shopt -s nullglob
  for aar in "$files"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && "$jar" xf "$j")
    done
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
}

if [ "$mode" = test ]; then
  unpack_classes "$target/aar-test-files" "$target/test-classes"
  exit 0
fi

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$target/aar"
unpack_classes "$target/aar-files" "$target/classes"

# aapt (v1) can't read some aapt2-era syntax in AAR resources: rewrite it in the unpacked copies.
#  - <id name="x"/>                 -> <item type="id" name="x"/>
#  - <attr name="android:lStar"/>   (API 31 attr, absent from Debian's API 29 framework-res) -> dropped
for res in "$target"/aar/*/res; do
  [ "$res" = "$target/aar/com.google.android.material.material/res" ] && continue
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
done

out=$target/generated-sources/aapt
rm -rf "$out"; mkdir -p "$out"
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$base/src/main/AndroidManifest.xml" -I "$fw"
      -J "$out" -F "$target/resources.ap_" --output-text-symbols "$target"
      -S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=()
shopt -s nullglob
for lib in "$target"/aar/*/; do
  lib=${lib%/}
  # material's resources need aapt2 (<macro>); only its classes are used, and those read no R
  [ "$(basename "$lib")" = com.google.android.material.material ] && continue
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  # a library needs its own R class when its R.txt lists symbols
  if [ -s "$lib/R.txt" ] && [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)")
fi
echo "aapt ${args[*]}"
aapt "${args[@]}"

# androidx.core's classes read R.styleable.ColorStateListItem_android_lStar, dropped above with its attr:
# give it the index of the app-namespace lStar attr, as on API < 31.
{ grep -rlZ --include=R.java 'ColorStateListItem_lStar = ' "$out" || true; } | while IFS= read -r -d '' r; do
  grep -q 'ColorStateListItem_android_lStar' "$r" || sed -i -E \
    's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done
