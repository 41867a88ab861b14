#!/usr/bin/env bash
# The progress figure: compiles the whole tree (all but build/left-out.txt) into target/whole-classes and
# writes the error count and the errors per file (target/whole-errors.txt, target/whole-errors-by-file.txt).
# Never fails on compile errors. One at a time: it holds target/whole.lock.
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
exec 9>target/whole.lock; flock 9
export SRC=target/whole-src RDIR=target/whole-r APK=target/whole-resources.ap_
mvn -B -q initialize dependency:build-classpath -Dmdep.outputFile=target/whole-cp.txt -DincludeScope=compile >/dev/null || exit 1
bash build/prepare.sh whole > target/whole-prepare.log 2>&1 || {
  date -u +%FT%TZ > target/whole-stamp; echo "whole-tree compile: aapt or the copy failed:"; tail -20 target/whole-prepare.log; exit 1; }
out=target/whole-classes; rm -rf $out; mkdir -p $out
cp="target/classes:$(cat target/whole-cp.txt)"
KOTLINC_XMX=8g bash build/kotlinc.sh $out "$cp" > target/whole-kotlin.log 2>&1
grep -E '^[^ ]+:[0-9]+:[0-9]+: error: ' target/whole-kotlin.log > target/whole-errors.txt || true
k=$(wc -l < target/whole-errors.txt); j=0
grep -q '^exception: ' target/whole-kotlin.log && { date -u +%FT%TZ > target/whole-stamp
echo "whole-tree compile: the Kotlin compiler failed (target/whole-kotlin.log)"; exit 0; }
if [ "$k" = 0 ]; then
  find $SRC $RDIR -name '*.java' > target/whole-java.txt
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d $out -cp "$out:$cp" @target/whole-java.txt > target/whole-java.log 2>&1
  grep -E '^[^ ]+\.java:[0-9]+: error: ' target/whole-java.log >> target/whole-errors.txt || true
  j=$(($(wc -l < target/whole-errors.txt) - k))
fi
sed -E "s#^$SRC/##; s#:[0-9]+(:[0-9]+)?: error: .*##" target/whole-errors.txt | sort | uniq -c | sort -rn > target/whole-errors-by-file.txt
date -u +%FT%TZ > target/whole-stamp
echo "whole-tree compile: $k Kotlin errors, $j Java errors in $(wc -l < target/whole-errors-by-file.txt) files (per file: target/whole-errors-by-file.txt)"
