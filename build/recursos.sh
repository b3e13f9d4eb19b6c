#!/bin/sh
# Desempaqueta los AAR copiados por Maven, pone sus clases en el class path y genera con aapt la
# clase R (de la app y de cada paquete de la librería de soporte) y el apk de recursos que usa
# Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
RES=""
PAQUETES=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  PAQUETES="$PAQUETES:$p"
done
unzip -p $T/aar-test/monitor-*.aar classes.jar > $T/aar-test/classes.jar
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${PAQUETES#:}" -F $T/encargos.ap_
