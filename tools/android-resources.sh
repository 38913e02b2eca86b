#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR dependency to
# target/aar/<scope>/*.aar. It does what the Android Gradle plugin would do:
#   1. unpacks each AAR; its classes.jar (and libs/*.jar) go into
#      target/classes (compile-scope AARs) or target/test-classes (test-scope
#      AARs, e.g. androidx.test:monitor), so javac and surefire see them;
#   2. compiles the app's res/ plus every AAR's res/ with aapt into
#      target/android/resources.ap_, and R.java (target/generated-sources/r,
#      added by build-helper) for the app package and for each AAR package
#      that has res/ or whose classes use their own R;
#   3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: bash, aapt and framework-res.apk (Debian: apt-get install aapt android-framework-res).
set -euo pipefail

basedir=$1          # ${project.basedir}
build=$2            # ${project.build.directory}
jar=$3              # ${java.home}/bin/jar (unzips without needing unzip)
app_package=$4      # package of the app's R class
aapt=${AAPT:-aapt}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt" >/dev/null || { echo "ERROR: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "ERROR: $framework_res missing (apt-get install android-framework-res)" >&2; exit 1; }

manifest=$basedir/src/main/AndroidManifest.xml
out=$build/android
gen=$build/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out/aar" "$out/assets" "$gen" "$build/classes" "$build/test-classes/com/android/tools"

res_args=(-S "$basedir/src/main/res")   # first -S wins: the app overrides libraries
[ -d "$basedir/stubs/res" ] && res_args+=(-S "$basedir/stubs/res")   # the stand-ins' own resources
packages=()

unpack() {  # unpack <aar> <dir for its classes> <use its resources: yes|no>
  local aar=$1 classes=$2 with_res=$3 dir pkg jarfile
  dir=$out/aar/$(basename "$aar" .aar)
  mkdir -p "$dir/classes"
  (cd "$dir" && "$jar" xf "$aar")
  for jarfile in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jarfile" ] && (cd "$dir/classes" && "$jar" xf "$jarfile")
  done
  rm -rf "$dir/classes/META-INF"
  cp -R "$dir/classes/." "$classes/"
  [ "$with_res" = yes ] || return 0
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$pkg")
  elif grep -rqF "${pkg//.//}/R\$" "$dir/classes"; then
    packages+=("$pkg")   # no res/ of its own, but its code uses its own R
  fi
  return 0
}

shopt -s nullglob
for aar in "$build"/aar/{compile,provided,runtime}/*.aar; do unpack "$aar" "$build/classes" yes; done
for aar in "$build"/aar/test/*.aar; do unpack "$aar" "$build/test-classes" no; done

assets=$basedir/src/main/assets
[ -d "$assets" ] || assets=$out/assets
extra=()
[ ${#packages[@]} -eq 0 ] || extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" \
  "${res_args[@]}" \
  -A "$assets" \
  -I "$framework_res" \
  -J "$gen" \
  -F "$out/resources.ap_" \
  "${extra[@]}"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_merged_assets=$assets
android_custom_package=$app_package
EOF
echo "aapt: ${#packages[@]} library packages, $(( ${#res_args[@]} / 2 )) res folders -> $out/resources.ap_"
