#!/bin/bash
# Run by pom.xml (generate-sources) with the class path as $1. Unpacks the AARs in target/aar: classes.jar
# into target/classes (androidx.test.* into target/test-classes), jetifies com.sothree first; compiles
# src/main/res plus every AAR's res with aapt into target/aapt/resources.ap_, R classes of the libraries
# into target/generated-sources/aapt (the app's own R is src/main/java's R.java).
set -euo pipefail
T=target X=target/aar-x G=target/generated-sources/aapt
rm -rf $X $G && mkdir -p $X $G $T/aapt $T/classes $T/test-classes
cat > $X/J.java <<'J'
import com.android.tools.build.jetifier.processor.*;
class J { public static void main(String[] a) {
  Processor.Companion.createProcessor3(com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),
    false, false, true, false, false, null).transform(java.util.Set.of(new FileMapping(new java.io.File(a[0]), new java.io.File(a[1]))), false);
} }
J
for a in $T/aar/com.sothree.*.aar; do java -cp "$1" $X/J.java $a $X/${a##*/}; done
S=() P=()
for a in $X/*.aar $(ls $T/aar/*.aar | grep -v com.sothree); do
  d=$X/$(basename $a .aar) && unzip -qo $a -d $d
  [[ $a == */androidx.test.* ]] && c=$T/test-classes || c=$T/classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $c; done
  [[ $c == */test-classes ]] && continue
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
find $X -path '*/res/values*/*.xml' | xargs -r sed -i 's/<id name=/<item type="id" name=/g; s/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g; s/<attr format="[^"]*" \(name="android:\)/<attr \1/g'
find $X -path '*/res/*/*.xml' ! -path '*/res/values*' | xargs -r sed -i 's/"@id\//"@+id\//g'
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk $([ -d src/main/assets ] && echo -A src/main/assets) -F $T/aapt/resources.ap_ -J $G \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
rm -r $G/evvinor/vpn/android
