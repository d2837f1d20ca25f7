#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the
# class paths, compiles all res/ with Debian's aapt into one resource APK plus
# R.java for the app package and every AAR package, and writes Robolectric's
# com/android/tools/test_config.properties.
# Usage: android-res.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK [AAPT]
set -euo pipefail
base=$1 build=$2 fwres=$3 aapt=${4:-aapt}
aar=$build/aar
gen=$build/generated-sources/r
apk=$build/resources.ap_
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$build/classes" "$build/aar-runtime-classes" "$gen" "$build/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")   # first -S wins: app resources override libraries
extra=(app.collab.core com.soldebex.pdf.tools com.imagepicker)   # this project's own R packages
for scope in compile runtime; do
  [ -d "$aar/$scope" ] || continue
  if [ "$scope" = compile ]; then
    dest=$build/classes                # compile-scope AARs: main + test class path
  else
    dest=$build/aar-runtime-classes    # runtime/test-scope AARs (androidx.test:monitor ...): surefire only
  fi
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ] && [ "${AAPT_FIXUPS:-1}" = 1 ]; then
      # aapt (v1) does not know <id name=".."/> and rejects a format on a re-declared android: attr
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # framework-res.apk is API 29: drop resource dirs qualified for newer APIs (-v30 ...)
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      # aapt (v1) rejects forward references to ids that are declared later with @+id
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      if [ -n "$p" ]; then extra+=("$p"); fi
    fi
  done
done

extra_packages=$(IFS=:; echo "${extra[*]}")
if [ -n "${AAPT_VERBOSE:-}" ]; then set -x; fi
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fwres" "${res_args[@]}" \
  -J "$gen" -F "$apk" --extra-packages "$extra_packages"
{ set +x; } 2>/dev/null

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$manifest
android_custom_package=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
PROPS
