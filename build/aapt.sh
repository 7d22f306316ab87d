#!/usr/bin/env bash
# Packages AndroidManifest.xml and src/main/res into target/resources.ap_ with Debian's aapt.
# R.java (first commit) holds the ids the code is compiled with: a public.xml made here from R.java,
# for the resources that exist, makes aapt give the same ids. Robolectric loads the package through
# com/android/tools/test_config.properties on the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
res=src/main/res
out=target/res
rm -rf "$out" && mkdir -p "$out/values" target/test-classes/com/android/tools
cp -r "$res"/. "$out"/
exists() { # type name
  case "$1" in
    id) return 0 ;;
    drawable|layout|raw) compgen -G "$res/$1*/$2.*" >/dev/null ;;
    *) grep -qs -E "<$1 name=\"$2\"|<item[^>]*type=\"$1\"[^>]*name=\"$2\"" "$res"/values*/*.xml ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/ { t=$5 } /public static final int [A-Za-z_0-9]+ = [0-9]+;/ { gsub(";","",$7); print t, $5, $7 }' \
    src/main/java/com/welvenix/smt/R.java |
  while read -r type name value; do
    [ "$type" = styleable ] && continue
    exists "$type" "$name" || continue
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$value"
  done
  echo '</resources>'
} > "$out/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.welvenix.smt
PROPS
