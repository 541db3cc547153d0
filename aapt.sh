#!/usr/bin/env bash
# Run by Maven: explodes the AARs in target/aar-files; makes R.java for the app and each AAR package whose
# classes use an R, and target/app.ap_, the resources that Robolectric loads.
set -euo pipefail
AARS=target/aars GEN=target/generated-sources/r
rm -rf $AARS $GEN; mkdir -p $AARS $GEN
for f in target/aar-files/*.aar; do
  n=$AARS/$(basename "$f" .aar); mkdir -p "$n"; unzip -qo "$f" -d "$n"
done
# aapt v1 does not know the short form <id name="x"/>
find $AARS -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id +name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
# appcompat is there for its classes only: styles whose parent is Theme.AppCompat cannot link
grep -l 'parent="Theme.AppCompat' $AARS/*/res/values*/*.xml | xargs -r rm
args=(); pkgs=()
for d in $AARS/*; do
  case $d in */appcompat-[0-9]*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -acF "${pkg//.//}/R\$" >/dev/null; then pkgs+=("$pkg"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/app.ap_
