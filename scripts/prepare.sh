#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs, links the app's
# resources with theirs through Debian's aapt (R classes and the resource APK that Robolectric
# reads), and lists the sources to compile: src/main/java and stubs/, less the first commit's
# files named in build-excluded.txt (those not in the build yet; the README says why).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/generated-sources/r $t/aar-classes $t/test-classes $t/classes
res=(-S src/main/res); pk=()
for a in $t/aar/*.aar; do d=$t/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/aar-classes
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
pk+=(hzy.app.networklibrary hzy.app.chatlibrary com.tencent.qcloud.ugckit)
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=mmx.hzy.app
P
{ grep -v '^\s*\(#\|$\)' build-excluded.txt || true; } | sed 's/\s.*//' | sort > $t/excluded.txt
find src/main/java stubs/ -name '*.kt' -o -name '*.java' | sort | comm -23 - $t/excluded.txt > $t/sources.txt
find $t/generated-sources/r -name '*.java' >> $t/sources.txt
grep '\.java$' $t/sources.txt > $t/java-sources.txt || true
