#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path,
# so each AAR that maven-dependency-plugin copied into target/aars is unpacked here. Its classes go
# into target/classes; its res/ is linked with src/main/res by Debian's aapt in one run, which
# writes R for vn.com.teltazo, vn.com.teltazo.core and every AAR package, and the resource apk
# that Robolectric reads.
set -e
target="$1"
out="$target/aar"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res=()
packages="vn.com.teltazo.core"
for aar in "$target"/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"
