#!/usr/bin/env bash
# Called by Maven (pom.xml) in generate-sources, from the project's root: unpacks the AARs that
# target/aars holds, puts their classes in target/classes, and has Debian's aapt make R for the app
# and for each library with resources, and the resource package, with the libraries' assets, that
# Robolectric reads.
set -eu
framework=/usr/share/android-framework-res/framework-res.apk
res=()
assets=(-A src/main/assets)
packages=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/assets" ]; then
        assets+=(-A "$dir/assets")
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" --auto-add-overlay -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/belvivia.ap_
