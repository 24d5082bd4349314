#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied to
# target/aar-main and target/aar-test, puts their classes on the class path, and makes R and the
# resources apk (target/resources.ap_) that Robolectric reads, with Debian's aapt.
set -euo pipefail
base=$1
target=$base/target
cd "$target"
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
res=()
pkgs=()
for kind in main test; do
    for f in aar-$kind/*.aar; do
        [ -e "$f" ] || continue
        dir=aar/$(basename "$f" .aar)
        mkdir -p "$dir"
        unzip -qo "$f" -d "$dir"
        out=classes
        [ "$kind" = test ] && out=test-classes
        # an empty classes.jar (only META-INF) makes unzip exit 11
        [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F resources.ap_
