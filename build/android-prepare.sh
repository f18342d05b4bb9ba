#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that Maven copied to target/aars, merges their classes
# into target/classes (AARs only the tests need into target/test-classes), and compiles src/main/res with the
# AARs' resources by Debian's aapt into R classes (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the app's code imports besides the manifest package
app_packages="com.ex99 com.caltezo.otc com.caltezo.kyc com.caltezo.okpool com.caltezo.core com.caltezo.biz com.caltezo.debugbox com.caltezo.im"
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$target/aar" "$target/generated-sources/r"
res_args=()
packages=($app_packages)
for kind in main test; do
  out=$target/classes
  [ $kind = test ] && out=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
    dir=$target/aar/$name
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir" && touch "$dir/.unpacked"
    fi
    if [ ! -f "$out/.aar-$name" ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
      done
      touch "$out/.aar-$name"
    fi
    [ $kind = main ] || continue
    # AndroidX (which EasyPermissions needs) clashes with the Support Library's resources of the same
    # names; its classes run on the Support Library's resources through the R classes made here
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $name != androidx.* ]]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
      packages+=("$pkg")
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
