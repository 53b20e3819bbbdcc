#!/bin/sh
# Makes R (target/generated-sources/r) for the app's R packages and the libraries', and packs the resources
# (target/resources.ap_) that Robolectric reads. Run by `mvn generate-sources`; needs `mvn -f aars/pom.xml install`.
set -e
cd "$(dirname "$0")/.."
# R packages that the code imports, besides the manifest's com.duowan.bi
pkgs=com.dralavo.davinci:tv.athena.util:com.bi.minivideo.main:com.yy.bi.videoeditor:com.bi.baseui:com.yy.mobile.framework:com.bi.musicstore:com.yy.bimodule.resourceselector:com.yy.commonui:com.dralavo.imageselector:com.yy.flowimage:com.yy.bi.videocropper:com.yy.db:com.yy.network:com.yy.framework:com.video.yplayer:com.sowyew.quwei:com.dralavo.commonutil:com.bi.musicphotoalbum:com.bi.basesdk
libs=""
for d in aars/target/res/*/; do
  if [ -d "$d/res" ]; then libs="$libs -S $d/res"; pkgs="$pkgs:$(cat "$d/package")"; fi
done
mkdir -p target/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $libs \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$pkgs" -F target/resources.ap_
