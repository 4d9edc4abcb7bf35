#!/usr/bin/env bash
# Run by the build (generate-sources): R.java from aapt, the AARs' classes onto the class paths,
# and Robolectric's test_config.properties. Usage: prepare-android.sh FRAMEWORK_RES_APK
set -e
t=target; r=$t/generated-sources/r
mkdir -p $r $t/classes $t/test-classes/com/android/tools
aapt package -f -m -J $r -M src/main/AndroidManifest.xml -S src/main/res -I "$1" -F $t/resources.ap_
# aapt writes a Manifest.java for the declared permission; src holds the project's own.
rm -f $r/com/tormemex/card/game/blackjack/Manifest.java

# androidx and the support library share some class names: each owns its own packages.
unpack() {
  for a in $t/aars/$1/*.aar; do
    case ${a##*/} in androidx.*) skip='android/support/*';; *) skip='androidx/*';; esac
    rm -rf $t/aar; unzip -qo "$a" classes.jar 'libs/*.jar' -d $t/aar || true
    for j in $t/aar/classes.jar $t/aar/libs/*.jar; do
      # unzip exits 11 when an excluded pattern matches nothing
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' "$skip" -d "$2" || [ $? = 11 ]; fi
    done
  done
}
unpack main $t/classes
unpack test $t/test-classes

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tormemex.card.game.blackjack\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
