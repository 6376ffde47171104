#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AAR libraries that dependency:copy-dependencies put in
# <out>/aars, makes R.java and the resources apk with Debian's aapt, writes Robolectric's
# test_config.properties, and builds native-lib with gcc from stubs/content-server.properties.
# Usage: prepare-android.sh <out dir> <java home>
set -euo pipefail
out=$1; java_home=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/classes" "$out/res" "$out/r" "$out/native" "$out/test-config"
mkdir -p "$out/classes" "$out/res" "$out/r" "$out/native" "$out/test-config/com/android/tools"

res_args=(-S "$root/src/main/res"); packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/res/$name"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not read these forms of newer AARs: fix the unpacked copies.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#"@id/#"@+id/#g' {} +
    find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
      's{(<declare-styleable.*?</declare-styleable>)}{my $s=$1; $s=~s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        $s=~s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g; $s}gse' {} +
    res_args+=(-S "$dir/res")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.dalvidor.wallpaper$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" -J "$out/r" --extra-packages "$extra" -F "$out/resources.ap_" >/dev/null

cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.dalvidor.wallpaper
PROPS

# native-lib, with the endpoints, key and field names of the content server settings.
setting() { sed -n "s/^$1=//p" "$root/stubs/content-server.properties"; }
base="http://$(setting host):$(setting port)/"
defines=(
  -DMORE_APPS_URL="\"$base$(setting more_apps_path)\""
  -DWALLPAPER_CATEGORY_URL="\"$base$(setting wallpaper_category_path)\""
  -DWALLPAPER_LIST_URL="\"$base$(setting wallpaper_list_path)\""
  -DRINGTONE_LIST_URL="\"$base$(setting ringtone_list_path)\""
  -DKEY_NAME="\"$(setting key_name)\"" -DKEY_VALUE="\"$(setting key_value)\""
  -DPACKAGE_FIELD="\"$(setting package_field)\"" -DCATEGORY_FIELD="\"$(setting category_field)\""
  -DPAGE_FIELD="\"$(setting page_field)\"" -DRINGTONE_FIRST_PAGE="\"$(setting ringtone_first_page)\""
)
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" "${defines[@]}" \
  -o "$out/native/libnative-lib.so" "$root/src/main/cpp/native-lib.c"
