#!/usr/bin/env python3
"""Keeps the pom's list of files left out of the build (between LEFT-OUT BEGIN and END).

  build/leftout.py all          compile every file of src/main/java; print the errors grouped by folder
  build/leftout.py check [F..]  compile what the build holds (plus the left-out files F, if given);
                                print the errors grouped by folder; exit 1 on any
  build/leftout.py shrink       bring back every left-out file that compiles now (the list only shrinks)
  build/leftout.py take F..     bring back the left-out files F if they, and the build with them, compile
  build/leftout.py add F..      put new files F on the list (they come in with the web, by shrink)
  build/leftout.py regen        start the list anew: every file that does not compile, repeated until
                                the rest compiles

It runs javac itself (into target/leftout-classes) against the Maven class path, the AARs' classes,
R (target/generated-sources/r) and stubs/java: run `mvn -q generate-sources` once before.
Options: --folder P (print only errors under src/main/java/P), --quiet (counts only).
"""
import os, re, subprocess, sys, shutil, collections, fcntl, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
POM = os.path.join(ROOT, "pom.xml")
T = os.path.join(ROOT, "target")
BEGIN, END = "<!-- LEFT-OUT BEGIN -->", "<!-- LEFT-OUT END -->"
ERR = re.compile(r"^(/\S+?\.java):(\d+): error: (.*)$")


def java_home_bin(tool):
    jh = os.environ.get("JAVA_HOME")
    return os.path.join(jh, "bin", tool) if jh else tool


def classpath():
    out = os.path.join(T, "classpath.txt")
    if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(POM):
        subprocess.run(["mvn", "-q", "-B", "-Dstyle.color=never", "dependency:build-classpath",
                        "-Dmdep.outputFile=" + out, "-Dmdep.includeScope=compile"], cwd=ROOT, check=True)
    cp = open(out).read().strip()
    return os.pathsep.join([os.path.join(T, "aar-classes/main"), cp])


def all_sources():
    files = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith(".java"):
                files.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(files)


def extra_sources():
    files = []
    for base in (os.path.join(T, "generated-sources/r"), os.path.join(ROOT, "stubs/java")):
        for d, _, fs in os.walk(base):
            files += [os.path.join(d, f) for f in fs if f.endswith(".java")]
    return files


def read_list():
    s = open(POM, encoding="utf-8").read()
    body = s[s.index(BEGIN) + len(BEGIN):s.index(END)]
    return re.findall(r"<exclude>([^<]+)</exclude>", body)


def write_list(files, drop=None, add=None):
    """Writes the list; with drop (add), removes those files from (adds them to) the list as it stands now."""
    with open(POM + ".lock", "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        if drop is not None:
            files = [f for f in read_list() if f not in set(drop)]
        if add is not None:
            files = read_list() + list(add)
        s = open(POM, encoding="utf-8").read()
        a, b = s.index(BEGIN) + len(BEGIN), s.index(END)
        indent = "\n            "
        body = "".join(indent + "<exclude>%s</exclude>" % f for f in sorted(set(files)))
        s = s[:a] + body + indent + s[b:]
        open(POM, "w", encoding="utf-8").write(s)


def javac(files):
    """Compiles src/main/java files (relative paths); returns {file: [error lines]}."""
    os.makedirs(T, exist_ok=True)
    work = tempfile.mkdtemp(prefix="leftout-", dir=T)
    out = os.path.join(work, "classes")
    os.makedirs(out)
    argfile = os.path.join(work, "sources.txt")
    with open(argfile, "w") as f:
        for p in files:
            f.write('"%s"\n' % os.path.join(SRC, p))
        for p in extra_sources():
            f.write('"%s"\n' % p)
    cmd = [java_home_bin("javac"), "-J-Xmx" + os.environ.get("LEFTOUT_XMX", "1500m"), "-J-Xss8m", "--release", "17", "-proc:none", "-nowarn",
           "-encoding", "UTF-8", "-Xmaxerrs", "1000000", "-implicit:none", "-d", out,
           "-cp", classpath(), "@" + argfile]
    try:
        r = subprocess.run(cmd, capture_output=True, text=True)
    finally:
        shutil.rmtree(work, ignore_errors=True)
    if os.environ.get("LEFTOUT_RAW"):
        open(os.environ["LEFTOUT_RAW"], "w").write(r.stdout + r.stderr)
    errs = collections.defaultdict(list)
    for line in (r.stdout + r.stderr).splitlines():
        m = ERR.match(line)
        if m:
            errs[m.group(1)].append("%s: %s" % (m.group(2), m.group(3)))
    res = {}
    for path, e in errs.items():
        rel = os.path.relpath(path, SRC)
        res[rel if not rel.startswith("..") else os.path.relpath(path, ROOT)] = e
    if r.returncode != 0 and not res:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit("javac failed without file errors")
    return res


def report(errs, folder=None, quiet=False):
    by = collections.defaultdict(dict)
    for f, e in errs.items():
        if folder and not f.startswith(folder):
            continue
        by[os.path.dirname(f)][f] = e
    total = 0
    for d in sorted(by):
        n = sum(len(e) for e in by[d].values())
        total += n
        print("== %s: %d files, %d errors" % (d, len(by[d]), n))
        if not quiet:
            for f in sorted(by[d]):
                for e in by[d][f]:
                    print("%s:%s" % (f, e))
    print("total: %d errors in %d files" % (total, sum(len(v) for v in by.values())))
    return total


def converge(files):
    """Drops failing files until the rest compiles; returns (kept, dropped)."""
    kept, dropped = list(files), []
    rnd = 0
    while True:
        rnd += 1
        errs = javac(kept)
        bad = [f for f in errs if f in set(kept)]
        other = [f for f in errs if f not in set(kept)]
        if other:
            report({f: errs[f] for f in other})
            raise SystemExit("errors outside src/main/java (R or stubs/java): mend them first")
        print("round %d: %d files, %d with errors" % (rnd, len(kept), len(bad)), flush=True)
        if not bad:
            return kept, dropped
        s = set(bad)
        kept = [f for f in kept if f not in s]
        dropped += bad


def main():
    args = sys.argv[1:]
    folder = None
    if "--folder" in args:
        i = args.index("--folder"); folder = args[i + 1]; del args[i:i + 2]
    quiet = "--quiet" in args
    args = [a for a in args if a != "--quiet"]
    cmd = args[0] if args else "check"
    files = all_sources()
    left = set(read_list())
    if cmd == "all":
        report(javac(files), folder, quiet)
    elif cmd == "check":
        extra = set(a[len("src/main/java/"):] if a.startswith("src/main/java/") else a for a in args[1:])
        n = report(javac([f for f in files if f not in left or f in extra]), folder, quiet)
        sys.exit(1 if n else 0)
    elif cmd == "shrink":
        kept, dropped = converge(files)
        newly_bad = [f for f in dropped if f not in left]
        if newly_bad:
            print("these files of the build no longer compile (the list only shrinks; mend them):")
            print("\n".join(newly_bad))
            sys.exit(1)
        back = sorted(left - set(dropped))
        write_list(None, drop=back)
        print("brought back %d files; %d left out" % (len(back), len(set(dropped))))
        for f in back:
            print("  +", f)
    elif cmd == "take":
        want = set(a[len("src/main/java/"):] if a.startswith("src/main/java/") else a for a in args[1:])
        unknown = want - left
        if unknown:
            print("not on the list:", " ".join(sorted(unknown)))
        errs = javac([f for f in files if f not in left or f in want])
        n = report(errs, folder, quiet)
        if n:
            raise SystemExit("nothing taken: mend the errors above first")
        write_list(None, drop=want)
        print("taken off the list: %d files" % len(want & left))
    elif cmd == "add":
        new = [a[len("src/main/java/"):] if a.startswith("src/main/java/") else a for a in args[1:]]
        write_list(None, add=new)
        print("put on the list: %d files" % len(new))
    elif cmd == "regen":
        kept, dropped = converge(files)
        write_list(dropped)
        print("%d files compile; %d left out" % (len(kept), len(dropped)))
    else:
        print(__doc__)
        sys.exit(2)


if __name__ == "__main__":
    main()
