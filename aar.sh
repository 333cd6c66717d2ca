#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied into target/aar and
# target/aar-test, puts their classes on the class path (target/classes, target/test-classes) and makes R and
# target/resources.ap_ with aapt from the app's res, the AARs' res and the app's manifest.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
packages=()
unpack() { # aar-dir classes-dir
  [ -d "$1" ] || return 0
  for a in $(find "$1" -name '*.aar' | sort); do
    d="$t/aar-x/$(echo "${a#"$1"/}" | tr / _)"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi # 11: an empty jar
    done
    if [ "$2" = "$t/classes" ]; then
      if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
    fi
  done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
