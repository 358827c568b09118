#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test},
# puts their classes.jar (and libs/*.jar) onto the class paths (target/classes,
# target/test-classes), then runs Debian's aapt (aapt1) over the app's res plus
# every AAR's res: R.java for the app and each library package, and a resource apk.
# Usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1; target=$2
aars=$target/aars
out=$target/android
gen=$target/generated-sources/r
mkdir -p "$out/assets" "$gen" "$target/classes" "$target/test-classes"

unpack() {  # $1 = dir holding *.aar, $2 = class output dir
  local f d
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -q -o "$j" -d "$2"
    done
  done
}
unpack "$aars/main" "$target/classes"
unpack "$aars/test" "$target/test-classes"

res_args=(); pkgs=()
for d in "$aars"/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AndroidX 1.0.0 res duplicates support 28's with clashing attr formats: keep only its R package
    case "$(basename "$d")" in androidx.*) ;; *) res_args+=(-S "$d/res") ;; esac
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: ${#res_args[@]} -S args; R packages: $extra"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
