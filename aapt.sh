#!/usr/bin/env bash
# Called by the Maven build: unpacks the support AARs, then lets aapt make R (for the app and for
# every AAR package with resources) and the resource package Robolectric reads.
# Usage: aapt.sh <aars dir> <generated sources dir> <resources.ap_>
set -e
aars=$1 gen=$2 out=$3
libs=() pkgs=()
for f in "$aars"/*.aar; do
    d=${f%.aar}
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then
        libs+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out"
