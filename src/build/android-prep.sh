#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs Debian's aapt,
# which makes R for the app (com.bratatix.loomis) and for each AAR with resources.
set -euo pipefail
base=$1 aars=$2 classes=$3 testclasses=$4 rdir=$5 apk=$6 framework=$7
mkdir -p "$classes" "$testclasses" "$rdir"
res_args=() pkgs=()
for kind in main test; do
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      # aapt v1 wants <item type="id"> where newer AARs write <id name=".."/>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    target=$classes; [ "$kind" = test ] && target=$testclasses
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target"
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$target"; done
    if [ "$kind" = main ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$rdir" -F "$apk" \
  ${extra:+--extra-packages "$extra"}
