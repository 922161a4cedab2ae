#!/usr/bin/env bash
# The Android steps of the Maven build (generate-sources): unpacks the AARs that Maven resolved
# (classes onto the class paths, res/ and manifests aside), makes R and the resource package with
# Debian's aapt, writes Robolectric's test_config.properties, and builds the native stand-ins in
# stubs/native with gcc.  Usage: android-build.sh <target dir> <java home>
set -euo pipefail
target=$1
java_home=$2
root=$(pwd)
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# AARs: runtime ones into target/classes, test-only ones into target/test-classes.
IFS=: read -r -a runtime < <(cat "$target/aar-runtime.txt"; echo)
IFS=: read -r -a all < <(cat "$target/aar-test.txt"; echo)
packages=()
resdirs=()
for file in "${all[@]}"; do
  [ -n "$file" ] || continue
  name=$(basename "$file" .aar)
  dest=$aar/$name
  classes=$target/test-classes
  for r in "${runtime[@]}"; do [ "$r" = "$file" ] && classes=$target/classes; done
  if [ ! -e "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -q -o "$file" -d "$dest"
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    [ -d "$dest/res" ] && python3 "$root/scripts/aapt1-res.py" "$dest/res"
    touch "$dest/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
    packages+=("$pkg"); resdirs+=(-S "$dest/res")
  fi
done

# android:lStar (API 31) is missing from Debian's framework-res.apk; a tiny package gives it its id.
lstar=$target/lstar
if [ ! -f "$lstar/lstar.apk" ]; then
  mkdir -p "$lstar/res/values"
  cat > "$lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
  cat > "$lstar/res/values/public.xml" <<'EOF'
<resources><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
  cat > "$lstar/res/values/attrs.xml" <<'EOF'
<resources><attr name="lStar" format="float"/></resources>
EOF
  aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -I "$framework" -F "$lstar/lstar.apk"
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" -I "$lstar/lstar.apk" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  -S "$root/src/main/res" "${resdirs[@]}" -A "$root/src/main/assets" \
  --extra-packages "$extra" 2> >(grep -v 'ResourceType W' >&2)

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=pro.drasavo.waifu2x
EOF

# The native stand-ins, one library per processor.
mkdir -p "$target/native"
for lib in waifu2x:Waifu2x:-DMAX_PASS_SCALE=2 realcugan:RealCUGAN:; do
  IFS=: read -r so cls flag <<<"$lib"
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -DPROCESSOR="$cls" $flag \
    -o "$target/native/lib$so.so" "$root/stubs/native/upscaler_stub.c"
done
