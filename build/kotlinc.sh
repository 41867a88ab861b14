#!/usr/bin/env bash
# Compiles the Kotlin of $SRC (default target/listed-src; the Java beside it is read for reference) with the
# kotlinx.android.synthetic plugin reading src/main/res. Usage: build/kotlinc.sh OUT CLASSPATH
set -uo pipefail
cd "$(dirname "$0")/.."
out=$1; cp=$2; k=target/kotlinc
# android-all holds a newer Kotlin stdlib and .kotlin_module files this compiler cannot read: use a copy without them.
aa=$(tr ':' '\n' <<<"$cp" | grep '/android-all-[^/]*\.jar$' | head -1)
if [ -n "$aa" ]; then
  [ target/android-all-kt.jar -nt "$aa" ] || { cp "$aa" target/android-all-kt.jar && zip -q -d target/android-all-kt.jar 'META-INF/*.kotlin_module' 'kotlin/*' >/dev/null; }
  cp=${cp//$aa/$PWD/target/android-all-kt.jar}
fi
S=${SRC:-target/listed-src}
[ -n "$(find $S -name '*.kt' | head -1)" ] || exit 0
# Source roots (Java files are found by package path): src/main/java and each stubs/<library> folder
roots=$(ls -d $S/src/main/java $S/stubs/*/ 2>/dev/null)
# kotlinc leaves its output folder off the class path, and target/classes holds the AARs' classes
kout=$out-kotlin; rm -rf "$kout"
java -Xmx${KOTLINC_XMX:-6g} -Xss8m -cp "$k/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:ignore -Xjvm-default=all -module-name app \
  -Xplugin=$k/kotlin-android-extensions.jar \
  -P plugin:org.jetbrains.kotlin.android:package=cn.nornefen.eyunshang \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -cp "$cp" -d "$kout" $roots ${RDIR:-target/generated-sources/r} || exit 1
cp -r "$kout"/. "$out"/
