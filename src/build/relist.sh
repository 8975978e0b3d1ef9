#!/usr/bin/env bash
# Recomputes the pom's list of source paths left out of the build: compiles src/main/java and stubs by rounds,
# each round leaving out the files that fail, until the rest compiles; the files left out form the list.
# Run from anywhere; needs what the build needs (mvn, aapt, framework-res).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/relist.cp -Dmdep.includeScope=compile
W=$(mktemp -d)
trap 'rm -rf "$W"' EXIT
jars=$(ls target/aar/main/*/classes.jar target/aar/main/*/libs/*.jar 2>/dev/null | paste -sd: || true)
python3 - "$W" "$(cat target/relist.cp):$jars" <<'PY'
import os, re, subprocess, sys
W, cp = sys.argv[1], sys.argv[2]
files = sorted(subprocess.run("find src/main/java stubs target/generated-sources/r -name '*.java'", shell=True,
                              capture_output=True, text=True).stdout.split())
out = set()
while True:
    open(f'{W}/s', 'w').write('\n'.join(f for f in files if f not in out))
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '-d', f'{W}/o', '-cp', cp,
                        f'@{W}/s'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if r.returncode == 0 or not bad:
        break
    out |= bad
rel = sorted(f.split('/', 3)[3] if f.startswith('src/main/java/') else f[len('stubs/'):] for f in out
             if f.startswith(('src/main/java/', 'stubs/')))
pom = open('pom.xml').read()
body = ''.join(f'            <exclude>{e}</exclude>\n' for e in rel)
pom = re.sub(r'(<!-- EXCLUDED-BEGIN -->\n).*?(\s*<!-- EXCLUDED-END -->)',
             lambda m: m.group(1) + body + '            <!-- EXCLUDED-END -->', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'left out: {len(rel)} of {len(files)} source files')
PY
