#!/bin/bash
# One aapt run for the app and every AAR's resources: gives every R the same ids, as an app build does.
set -e
base="$1"; target="$2"; framework="$3"; packages="$4"
args=()
for d in "$target"/aar/*/res; do [ -d "$d" ] && args+=(-S "$d"); done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --rename-manifest-package com.dallavan.ydhlwyy.pub \
  --extra-packages "$packages"
