#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt to make R (and the resource package Robolectric loads).
#   bash build/android-res.sh <basedir> <target>
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/aars" "$target/aars-test" "$target/classes" "$target/generated-sources/r"
res_args=()
for aar in "$target"/aar-files/main/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  fi
  # classes (and bundled jars) of every main AAR go onto the compile and test class path
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j" && rm -rf META-INF)
  done
  # the androidx AARs (under AppUpdater) give classes only: their res clash with the support library's
  case "$name" in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$target"/aar-files/test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/aar-files/main/$name.aar" ] && continue
  dir="$target/aars-test/$name"
  [ -d "$dir" ] || { mkdir -p "$dir"; (cd "$dir" && jar xf "$aar"); }
done

# R for the library packages whose classes reference their own R, and for android.device (vendor library)
extra=android.device
for p in android.support.compat android.support.coordinatorlayout android.support.mediacompat \
         android.support.v7.appcompat android.support.v7.cardview com.king.app.dialog com.king.app.updater; do
  extra="$extra:$p"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
