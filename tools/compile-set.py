#!/usr/bin/env python3
"""Finds which source files compile with what they use, and writes that set into pom.xml.

Candidates are the .java and .kt files under src/main/java and stubs/. Each round runs kotlinc on the
candidate .kt files (with the candidate .java files as sources it can see) and javac on the candidate
.java files (with kotlinc's output on the class path); every file that has an error leaves the set,
until a round removes nothing. The first errors of each file left out go to target/compile-set/errors.txt.
Needs `mvn -f aars/pom.xml install` and one `mvn generate-sources` first (R and the class path).

  tools/compile-set.py            compute the set and write it into pom.xml
  tools/compile-set.py --check F...  the same with only the set now in pom.xml and the given files (paths or
                                     folders) as candidates, in a folder of its own; pom.xml is left as it is"""
import collections, glob, os, re, shutil, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
OUT = "target/compile-set"
CP = "target/compile-set/cp.txt"
ROOTS = ["src/main/java", "stubs"]
M2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
KOTLINC = [f"{M2}/kotlin/kotlin-compiler/1.3.72/kotlin-compiler-1.3.72.jar",
           f"{M2}/kotlin/kotlin-stdlib/1.3.72/kotlin-stdlib-1.3.72.jar",
           f"{M2}/kotlin/kotlin-script-runtime/1.3.72/kotlin-script-runtime-1.3.72.jar",
           f"{M2}/kotlin/kotlin-reflect/1.3.72/kotlin-reflect-1.3.72.jar",
           f"{M2}/intellij/deps/trove4j/1.0.20181211/trove4j-1.0.20181211.jar",
           f"{M2}/annotations/13.0/annotations-13.0.jar"]


def classpath():
    cp = CP
    if not os.path.exists(cp):
        os.makedirs(os.path.dirname(cp), exist_ok=True)
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-DincludeScope=compile",
                        f"-Dmdep.outputFile={cp}"], check=True, stdout=subprocess.DEVNULL)
    return open(cp).read().strip()


def sources(paths):
    found = []
    for p in paths:
        if os.path.isdir(p):
            for dirpath, _, names in os.walk(p):
                found += [os.path.join(dirpath, n) for n in names if n.endswith((".java", ".kt"))]
        elif p.endswith((".java", ".kt")):
            found.append(p)
    return sorted(set(os.path.normpath(f) for f in found))


def errors_by_file(output, pattern):
    errs = collections.defaultdict(list)
    for m in re.finditer(pattern, output, re.M):
        errs[os.path.relpath(os.path.abspath(m.group(1)))].append(m.group(0).strip())
    return errs


def run_kotlin(kt, java, cp):
    if not kt:
        return {}, True
    shutil.rmtree(f"{OUT}/kotlin", ignore_errors=True)  # no classes left from an earlier round
    with open(f"{OUT}/kt.args", "w") as f:
        f.write("\n".join(kt + java + ["target/generated-sources/r"]))
    r = subprocess.run(["java", "-Xmx3g", "-cp", ":".join(KOTLINC), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-d", f"{OUT}/kotlin", "-cp", cp, "-jvm-target", "1.8", "-no-stdlib", "-no-reflect",
                        "-Xskip-metadata-version-check", f"@{OUT}/kt.args"], capture_output=True, text=True)
    out = r.stdout + r.stderr
    errs = errors_by_file(out, r"^(\S+\.(?:kt|java)):\d+:\d+: error: .*$")
    if r.returncode != 0 and not errs:
        sys.exit("kotlinc failed without a file error:\n" + out[-3000:])
    return errs, r.returncode == 0


def run_java(java, cp):
    shutil.rmtree(f"{OUT}/java", ignore_errors=True)
    rfiles = glob.glob("target/generated-sources/r/**/R.java", recursive=True)
    with open(f"{OUT}/java.args", "w") as f:
        f.write("\n".join(java + rfiles))
    r = subprocess.run(["javac", "-J-Xmx4g", "-d", f"{OUT}/java", "-cp", cp + f":{OUT}/kotlin", "-sourcepath", "",
                        "-implicit:none", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                        "-Xmaxerrs", "1000000", f"@{OUT}/java.args"], capture_output=True, text=True)
    errs = errors_by_file(r.stdout + r.stderr, r"^(\S+\.java):\d+: error: .*$")
    if r.returncode != 0 and not errs:
        sys.exit("javac failed without a file error:\n" + (r.stdout + r.stderr)[-3000:])
    return errs


def users_of(cands):
    """For each candidate, the candidates that name it: by an import, or by its simple name in the same package."""
    by_name, by_pkg = {}, collections.defaultdict(dict)
    for f in cands:
        root = next(r for r in ROOTS if f.startswith(r + "/"))
        rel = os.path.splitext(os.path.relpath(f, root))[0]
        by_name[rel.replace("/", ".")] = f
        by_pkg[os.path.dirname(rel).replace("/", ".")][os.path.basename(rel)] = f
    users = collections.defaultdict(set)
    for f in cands:
        text = open(f, encoding="utf-8", errors="ignore").read()
        for imp in re.findall(r"^import\s+(?:static\s+)?([\w.]+)", text, re.M):
            parts = imp.split(".")
            for i in range(len(parts), 1, -1):
                if ".".join(parts[:i]) in by_name:
                    users[by_name[".".join(parts[:i])]].add(f)
                    break
        pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
        if pkg:
            code = re.sub(r'/\*.*?\*/|//[^\n]*|"(?:\\.|[^"\\\n])*"', " ", text, flags=re.S)  # not comments or strings
            words = set(re.findall(r"\b[A-Za-z_]\w*\b", code))
            imported = {i.rsplit(".", 1)[-1] for i in re.findall(r"^import\s+([\w.]+);", text, re.M)}
            for name, g in by_pkg[pkg.group(1)].items():
                if name in words and name not in imported and g != f:  # an import of that name shadows the package's
                    users[g].add(f)
    return users


def with_users(bad, users, inside, left):
    """bad plus every file inside that names a file of bad, directly or through others: they can't compile either."""
    todo, out = list(bad), set(bad)
    while todo:
        for u in users.get(todo.pop(), ()):
            if u in inside and u not in out:
                out.add(u)
                todo.append(u)
                left.setdefault(u, [u + ": left out: uses a file that doesn't compile"])
    return out


def compute(cands):
    cp = classpath()
    kt = [f for f in cands if f.endswith(".kt")]
    java = [f for f in cands if f.endswith(".java")]
    users = users_of(cands)
    left = {}
    while True:
        kbad = set()
        while True:  # javac needs kotlinc's classes, which it writes only when no .kt file has an error
            kerr, _ = run_kotlin(kt, java, cp)
            bad = {f for f in kerr if f.endswith(".kt") and f in kt}
            if not bad:
                break
            for f in bad:
                left[f] = kerr[f]
            bad = with_users(bad, users, set(kt) | set(java), left)
            kbad |= bad
            kt = [f for f in kt if f not in bad]
            java = [f for f in java if f not in bad]
        jerr = run_java(java, cp)
        for f, e in jerr.items():
            left[f] = e
        jbad = with_users(set(jerr), users, set(kt) | set(java), left)
        kt = [f for f in kt if f not in jbad]
        java = [f for f in java if f not in jbad]
        jerr = jbad
        print(f"round: {len(kbad)} .kt and {len(jerr)} .java left out; {len(kt)} .kt, {len(java)} .java in", flush=True)
        if not kbad and not jerr:
            return kt, java, left


def includes(files, root, everything_in=frozenset()):
    """Folder patterns where every candidate of a folder compiles, else single files."""
    inside = collections.defaultdict(set)
    for f in files:
        inside[os.path.dirname(f)].add(f)
    every = collections.defaultdict(set)
    for f in sources([root]):
        every[os.path.dirname(f)].add(f)
    out = []
    for d in sorted(inside):
        rel = os.path.relpath(d, root)
        ext = os.path.splitext(next(iter(inside[d])))[1]
        # a folder pattern matches the same folder under every source root: only where all of those files are in
        others = [f for r in ROOTS if r != root for f in sources([os.path.join(r, rel)])
                  if os.path.dirname(f) == os.path.join(r, rel) and f.endswith(ext)]
        if inside[d] == {f for f in every[d] if f.endswith(ext)} and all(f in everything_in for f in others):
            out.append((rel, True))
        else:
            out += [(os.path.relpath(f, root), False) for f in sorted(inside[d])]
    return out


def write_pom(kt, java):
    pom = open("pom.xml").read()
    jinc, kdirs = [], []
    for root in ROOTS:
        for rel, whole in includes([f for f in java if f.startswith(root + "/")], root, set(java)):
            jinc.append(f"<include>{rel}/*.java</include>" if whole else f"<include>{rel}</include>")
        for rel, whole in includes([f for f in kt if f.startswith(root + "/")], root, set(kt)):
            if whole:
                kdirs += [f"<sourceDir>${{basedir}}/{root}/{os.path.relpath(f, root)}</sourceDir>"
                          for f in sorted(sources([os.path.join(root, rel)])) if f.endswith(".kt")
                          and os.path.dirname(f) == os.path.join(root, rel)]
            else:
                kdirs.append(f"<sourceDir>${{basedir}}/{root}/{rel}</sourceDir>")
    # Maven's plugin parameters turn "$$" into "$": a literal "$" in a file name is written "$$"
    jinc = [x.replace("$", "$$") for x in jinc]
    kdirs = [x.replace("$", "$$").replace("$${basedir}", "${basedir}") for x in kdirs]
    pad = "\n                "
    pom = re.sub(r"<!-- JAVA-SET -->.*?<!-- /JAVA-SET -->", "<!-- JAVA-SET -->" + pad + pad.join(jinc) + pad + "<!-- /JAVA-SET -->", pom, flags=re.S)
    pom = re.sub(r"<!-- KOTLIN-SET -->.*?<!-- /KOTLIN-SET -->", "<!-- KOTLIN-SET -->" + pad + pad.join(kdirs) + pad + "<!-- /KOTLIN-SET -->", pom, flags=re.S)
    open("pom.xml", "w").write(pom)


def current_set():
    """The files that pom.xml's JAVA-SET and KOTLIN-SET name now."""
    pom = open("pom.xml").read()
    java_part = re.search(r"<!-- JAVA-SET -->(.*?)<!-- /JAVA-SET -->", pom, re.S).group(1)
    kt_part = re.search(r"<!-- KOTLIN-SET -->(.*?)<!-- /KOTLIN-SET -->", pom, re.S).group(1)
    files = set()
    java_part, kt_part = java_part.replace("$$", "$"), kt_part.replace("$$", "$")
    for pattern in re.findall(r"<include>(.*?)</include>", java_part):
        for root in ROOTS:
            files.update(os.path.normpath(f) for f in glob.glob(os.path.join(root, pattern)))
    for d in re.findall(r"<sourceDir>\$\{basedir\}/(.*?)</sourceDir>", kt_part):
        files.update(sources([d]))
    return files


def main():
    global OUT
    check = len(sys.argv) > 2 and sys.argv[1] == "--check"
    if check:
        OUT = tempfile.mkdtemp(prefix="compile-set-")
        given = set(sources(sys.argv[2:]))
        cands = sorted(current_set() | given)
    else:
        cands = sources(ROOTS)
    os.makedirs(OUT, exist_ok=True)
    kt, java, left = compute(cands)
    with open(f"{OUT}/errors.txt", "w") as f:
        for name in sorted(left):
            f.write("\n".join(left[name][:5]) + "\n")
    if check:
        inside = set(kt) | set(java)
        print(f"of the {len(given)} given files {len(given & inside)} compile; errors of the others (first 5 each):")
        for name in sorted(given - inside):
            print("\n".join(left.get(name, [name + ": left out"])[:5]))
        broken = sorted(current_set() - inside)
        if broken:
            print("files of pom.xml's set that no longer compile: " + " ".join(broken))
        return
    write_pom(kt, java)
    print(f"in the build: {len(java)} .java, {len(kt)} .kt; left out: {len(left)} (see {OUT}/errors.txt)")


main()
