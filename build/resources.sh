#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/{main,test}: their classes go to target/classes
# (main) or target/test-classes (test), their res/ (rewritten for aapt v1) and the main AARs' assets to aapt; then aapt
# compiles the manifest and resources into R (target/generated-sources/r) and target/resources.apk,
# and Robolectric's test_config.properties points at them.
set -euo pipefail
shopt -s nullglob
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
cd "$(dirname "$0")/.."
mkdir -p "$T"
T=$(cd "$T" && pwd)
exec 9>"$T/.resources.lock"; flock 9
mkdir -p $T/classes $T/test-classes $T/aars/x $T/aar-classes/main $T/aar-classes/test $T/generated-sources/r
EXTRA="com.evvilio.store:com.evvilio.poultry:com.evvilio.aquaticproductdistribution:com.evvilio.pork:com.evvilio.network:org.angmarch.views:app:core.library:g3.v.d:app.common.listener:app.stock.input:app.ui.stockquery"
SRES=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aars/x/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ! -f "$out/.aar-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
      mv "$dir/res" "$dir/res.orig"; mkdir -p "$dir/res"
      for d in "$dir"/res.orig/*; do
        b=$(basename "$d")
        # folders for API 30+ use attributes that framework-res (API 29) lacks
        if [[ $b =~ -v([0-9]+) ]] && [ "${BASH_REMATCH[1]}" -ge 30 ]; then continue; fi
        cp -r "$d" "$dir/res/$b"
      done
      rm -rf "$dir/res.orig"
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done" "$out/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then SRES+=(-S "$dir/res"); fi
  # the app's own AARs' assets (read through the AssetManager, e.g. PDFBox's glyph lists)
  if [ -d "$dir/assets" ] && [ "$out" = "$T/aar-classes/main" ]; then ASSETS+=(-A "$dir/assets"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    local p; p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && EXTRA="$EXTRA:$p"
  fi
  return 0
}
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
for a in $T/aars/main/*.aar; do [ -f "$a" ] && unpack "$a" $T/aar-classes/main; done
MAIN_SRES=("${SRES[@]}")
for a in $T/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" $T/aar-classes/test; done
# the AARs' classes, kept apart too so that build/leftout.py compiles against them alone
cp -r $T/aar-classes/main/. $T/classes/
cp -r $T/aar-classes/test/. $T/test-classes/
rm -rf $T/generated-sources/r.new; mkdir -p $T/generated-sources/r.new
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${MAIN_SRES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J $T/generated-sources/r.new -F $T/resources.apk.new
# swapped in whole, so that a compile running meanwhile never reads a half-written R
rm -rf $T/generated-sources/r.old; mv $T/generated-sources/r $T/generated-sources/r.old
mv $T/generated-sources/r.new $T/generated-sources/r; mv $T/resources.apk.new $T/resources.apk
rm -rf $T/generated-sources/r.old
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.evvilio.zennedor
P
