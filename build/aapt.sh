#!/usr/bin/env bash
# Joins the unpacked aars to the build (classes into target/classes) and runs Debian's aapt once:
# R.java for the app (in com.albeza.albeza_shop, its code's package, while the manifest names the
# application id) and every R package the code or an aar names, and the resource package
# that Robolectric loads (target/resources.ap_, assets inside). Argument: the build folder.
set -euo pipefail
out=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
# unpack each aar (copied by maven-dependency-plugin) once
for a in "$out"/aar-deps/*.aar; do
  d="$out/aar-unpacked/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
pkgs=com.albeza.albeza_kq_asb:chat.icloudsoft.userwebchatlib:com.dalvonor.smartpos.sdk:com.albeza.shop_library:com.welvarex.sdk:com.albeza.box.alipay:com.welvarex.card:com.dormenix.livebodylibrary:app.bluetooth.param:app.bluetooth.connect
for d in "$out"/aar-unpacked/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || true
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || true; done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  name=$(basename "$d")
  # The support library's res (28.0.0) and androidx's clash in aapt: androidx res, plus the
  # support coordinatorlayout res and a shim of the 13 values the support R names.
  case "$name" in
    com.android.support.coordinatorlayout-28.0.0) ;;
    com.android.support.*) continue ;;
  esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
res+=(-S "$base/build/support-shim")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package com.albeza.albeza_shop -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" --extra-packages "$pkgs" -I "$fw" "${assets[@]}" -F "$out/resources.ap_"
# the app's own com.albeza.albeza_shop.Manifest (src) holds the permission that aapt would write again
find "$out/generated-sources/r" -name Manifest.java -delete
