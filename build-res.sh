#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin:build-classpath
# wrote the AAR paths to target/aars-{main,test}.txt.  It puts each AAR's classes.jar (and libs/*.jar)
# into target/classes (test scope: target/test-classes) and links src/main/res + every AAR's res
# with aapt v1 into target/resources.ap_, writing R.java for the manifest package and every library.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/aars" && mkdir -p "$GEN" "$T/classes" "$T/test-classes"

res_args=(-S src/main/res)
pkgs=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  IFS=: read -ra aars < "$T/aars-$scope.txt" || true
  for aar in "${aars[@]}"; do
    d=$T/aars/$scope/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know the <id name="..."/> shorthand used by newer AARs (lifecycle 2.3, savedstate 1.1)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
# Debian's aapt v1 always puts attr at type id 0x01 unless slot 0x01 stays empty, which happens only
# when EVERY resource type has a public type id.  The app's public.xml declares attrs at 0x7f03xxxx,
# so pin every other type to 0x7f04.. via a generated public_types.xml (pass 1 learns the types).
app=$T/res-app; rm -rf "$app"; cp -r src/main/res "$app"
if grep -qs 'type="attr"[^>]*id="0x7f03' "$app"/values/*.xml; then
  mv "$app/values/public.xml" "$T/public.xml.hold"
  aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$app" "${res_args[@]:2}" \
    -I "$FRAMEWORK" -F "$T/pass1.ap_"
  mv "$T/public.xml.hold" "$app/values/public.xml"
  aapt dump resources "$T/pass1.ap_" | awk -F'[ :/]+' 'BEGIN{n=4; print "<resources>"}
      /^ *spec resource 0x7f/ && $6!="attr" && !seen[$6]++ {
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", $6, $7, n++}
      END{print "</resources>"}' > "$app/values/public_types.xml"
fi
res_args[1]=$app
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
