#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path, and builds R and the resource package with Debian's aapt from
# the app's res and every AAR's res, so all R classes share one set of ids. The package is the tests'
# (Robolectric's), so it holds their assets too.
set -e
cd "$(dirname "$0")"
aar=target/aar res=(-S src/main/res)
for f in $aar/*.aar $aar/test/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
mkdir -p target/classes target/generated-sources/r
for f in $aar/*/classes.jar; do unzip -qo "$f" -d target/classes; done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.v4:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.graphics.drawable:android.support.graphics.drawable.animated:com.mikhaellopez.circularimageview \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -A src/test/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
