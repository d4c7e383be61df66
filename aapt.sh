#!/bin/sh
# Unpacks the AAR libraries (classes into target/classes) and makes R and the resource table with the app's resources.
set -e
mkdir -p target/classes target/generated-sources/r; cd target/aar
S=""; P=""
for f in *.aar; do
  n=${f%.aar}; rm -rf x/$n; mkdir -p x/$n; (cd x/$n && jar xf ../../$f)
  [ -f x/$n/classes.jar ] && (cd ../classes && jar xf ../aar/x/$n/classes.jar)
  if [ -d x/$n/res ] && [ -n "$(ls x/$n/res)" ]; then
    S="$S -S target/aar/x/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' x/$n/AndroidManifest.xml | head -1)"
  fi
done
for j in *.jar; do [ -f "$j" ] && (cd ../classes && jar xf ../aar/$j); done
cd ../..
rm -rf target/classes/META-INF
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "${P#:}" -F target/resources.ap_
