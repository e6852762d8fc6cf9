#!/usr/bin/env python3
"""Flatten the dependency closure of Android libraries into pinned Maven <dependency> lines.

Why: Maven cannot resolve androidx/material closures itself: their POMs name AAR
dependencies without <type>aar</type> (Maven then asks for a .jar that does not exist)
and pin exact ranges like [1.7.1] that conflict. Gradle reads the .module files instead.
This tool walks the POMs the way Gradle would (highest version wins, Gradle-published
<dependencyManagement> entries act as constraints, packaging decides aar/jar) and writes
every artifact of the closure as a direct dependency with a *:* exclusion, between the
markers  <!-- BEGIN aarlock -->  and  <!-- END aarlock -->  of pom.xml.

usage: python3 tools/aarlock.py deps.txt pom.xml
deps.txt: one root per line, "main group:artifact:version" or "test group:artifact:version";
          '#' starts a comment. Roots of kind 'test' end up in <scope>test</scope> unless
          main needs them too. "exclude group" leaves every artifact of that group out of the
          closure (e.g. the pre-AndroidX support library that an old SDK names).
A POM missing from the local repository is fetched by Maven itself (mvn dependency:get).
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from collections import defaultdict

LOCAL = os.path.expanduser("~/.m2/repository")
_poms = {}


def fetch_pom(g, a, v):
    key = (g, a, v)
    if key not in _poms:
        rel = "%s/%s/%s/%s-%s.pom" % (g.replace(".", "/"), a, v, a, v)
        path = os.path.join(LOCAL, rel)
        if not os.path.isfile(path):
            subprocess.run(["mvn", "-q", "dependency:get", "-Dtransitive=false",
                            "-Dartifact=%s:%s:%s:pom" % (g, a, v)], check=True)
        data = open(path, "rb").read()
        root = ET.fromstring(data)
        for el in root.iter():  # drop namespaces
            el.tag = el.tag.split("}")[-1]
        _poms[key] = (root, b"published-with-gradle-metadata" in data)
    return _poms[key]


def txt(el, name, default=None):
    c = el.find(name) if el is not None else None
    return c.text.strip() if c is not None and c.text else default


def vkey(v):  # approximation of Maven's ComparableVersion
    rank = {"alpha": 1, "a": 1, "beta": 2, "b": 2, "milestone": 3, "m": 3, "rc": 4, "cr": 4,
            "snapshot": 5, "": 6, "ga": 6, "final": 6, "release": 6, "sp": 7}
    out = []
    for t in re.findall(r"\d+|[a-zA-Z]+", v):
        out.append((1, int(t), "") if t.isdigit() else (0, rank.get(t.lower(), 8), t.lower()))
    return out


def vmax(vs):
    def cmp_key(v):
        k = vkey(v)
        return k + [(0, 6, "")] * (12 - len(k))  # missing parts count as "release"/0
    return max(vs, key=cmp_key)


class Pom:
    def __init__(self, g, a, v):
        root, self.gradle = fetch_pom(g, a, v)
        par = root.find("parent")
        self.parent = Pom(txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version")) if par is not None else None
        self.props = dict(self.parent.props) if self.parent else {}
        pe = root.find("properties")
        for p in (pe if pe is not None else []):
            self.props[p.tag] = (p.text or "").strip()
        self.props.update({"project.groupId": g, "project.version": v, "pom.version": v,
                           "project.artifactId": a, "version": v, "groupId": g})
        if self.parent:
            self.props.update({"project.parent.version": self.parent.v, "parent.version": self.parent.v})
        self.g, self.a, self.v = g, a, v
        self.packaging = self.i(txt(root, "packaging", "jar"))
        self.mgmt = dict(self.parent.mgmt) if self.parent else {}
        own_mgmt = {}
        for d in root.findall("dependencyManagement/dependencies/dependency"):
            dd = self.dep(d)
            if dd["scope"] == "import":
                for k, val in Pom(dd["g"], dd["a"], dd["v"]).mgmt.items():
                    own_mgmt.setdefault(k, val)
            else:
                own_mgmt[(dd["g"], dd["a"])] = dd
        self.mgmt.update(own_mgmt)
        # Gradle writes its dependency constraints (and imported platforms) into <dependencyManagement>
        self.constraints = own_mgmt if self.gradle else {}
        self.deps = list(self.parent.deps) if self.parent else []
        for d in root.findall("dependencies/dependency"):
            dd = self.dep(d)
            m = self.mgmt.get((dd["g"], dd["a"]))
            if m:
                dd["v"] = dd["v"] or m["v"]
                dd["scope"] = dd["scope"] or m["scope"]
                dd["excl"] = dd["excl"] | m["excl"]
            dd["scope"] = dd["scope"] or "compile"
            self.deps.append(dd)

    def i(self, s):
        for _ in range(10):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s

    def dep(self, d):
        v = self.i(txt(d, "version"))
        if v and v.startswith(("[", "(")):
            lo = v.strip("[]()").split(",")[0].strip()
            if "," in v:
                print("warning: range %s for %s:%s in %s:%s, using %s" % (v, txt(d, "groupId"), txt(d, "artifactId"), self.a, self.v, lo), file=sys.stderr)
            v = lo
        excl = {(self.i(txt(e, "groupId")), self.i(txt(e, "artifactId"))) for e in d.findall("exclusions/exclusion")}
        return {"g": self.i(txt(d, "groupId")), "a": self.i(txt(d, "artifactId")), "v": v,
                "type": self.i(txt(d, "type")), "scope": self.i(txt(d, "scope")),
                "optional": txt(d, "optional") == "true", "excl": excl}


def excluded(g, a, excl):
    return any((eg in ("*", g)) and (ea in ("*", a)) for eg, ea in excl)


def resolve(roots, dropped=()):
    """roots: list of (kind, g, a, v). Returns {(g,a): (version, type, kind)}."""
    sel = {}
    for _ in range(50):
        req = defaultdict(set)
        cons = defaultdict(set)
        kind = {}
        seen = set()
        queue = []
        for k, g, a, v in roots:
            req[(g, a)].add(v)
            queue.append(((g, a), frozenset(), k))
        while queue:
            ga, excl, k = queue.pop(0)
            if kind.get(ga) == "main" or (ga in seen and k == "test"):
                continue
            kind[ga] = k
            seen.add(ga)
            v = sel.get(ga) or vmax(req[ga])
            pom = Pom(ga[0], ga[1], v)
            for cga, c in pom.constraints.items():
                if c["v"]:
                    cons[cga].add(c["v"])
            for d in pom.deps:
                if d["scope"] not in ("compile", "runtime") or d["optional"] or not d["v"]:
                    continue
                if excluded(d["g"], d["a"], excl) or d["g"] in dropped:
                    continue
                dga = (d["g"], d["a"])
                req[dga].add(d["v"])
                queue.append((dga, excl | d["excl"], k))
        new = {ga: vmax(req[ga] | cons.get(ga, set())) for ga in seen}
        if new == sel:
            break
        sel = new
    out = {}
    for ga in seen:
        t = Pom(ga[0], ga[1], sel[ga]).packaging
        t = "aar" if t == "aar" else ("pom" if t == "pom" else "jar")
        out[ga] = (sel[ga], t, kind[ga])
    return out


def main():
    deps_file, pom_file = sys.argv[1], sys.argv[2]
    roots = []
    dropped = set()
    for line in open(deps_file):
        line = line.split("#")[0].strip()
        if line:
            k, coord = line.split()
            if k == "exclude":
                dropped.add(coord)
                continue
            g, a, v = coord.split(":")
            roots.append((k, g, a, v))
    roots.sort(key=lambda r: r[0] != "main")  # main first: what main reaches is main
    res = resolve(roots, dropped)
    lines = []
    for (g, a), (v, t, k) in sorted(res.items(), key=lambda x: (x[1][2], x[0])):
        if t == "pom":
            continue
        lines.append("    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s"
                     "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                     % (g, a, v, "<type>aar</type>" if t == "aar" else "", "<scope>test</scope>" if k == "test" else ""))
    text = open(pom_file).read()
    b, e = "<!-- BEGIN aarlock", "<!-- END aarlock -->"
    i, j = text.index(b), text.index(e)
    i = text.index("-->", i) + 3
    text = text[:i] + "\n" + "\n".join(lines) + "\n    " + text[j:]
    open(pom_file, "w").write(text)
    print("%d artifacts (%d aar) written to %s" % (len(lines), sum(1 for x in lines if "<type>aar" in x), pom_file))


if __name__ == "__main__":
    main()
