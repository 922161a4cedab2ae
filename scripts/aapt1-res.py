"""Rewrites an unpacked library's res/ folder into forms that Debian's aapt (v1) reads.

aapt2-only forms in the libraries' resources: <id>/<macro> elements, percent dimens, formats on
android: attributes inside a styleable, repeated attrs in one styleable, @id used before @+id,
folders for API 30 and up, and android: attributes that framework-res.apk (API 29) lacks.
"""
import os
import re
import shutil
import subprocess
import sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CACHE = os.path.join(os.path.dirname(os.path.abspath(sys.argv[1])), "..", "framework-attrs.txt")


def framework_attrs():
    if not os.path.exists(CACHE):
        dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        with open(CACHE, "w") as out:
            out.write("\n".join(sorted(set(re.findall(r"android:attr/(\w+)", dump)) | {"lStar"})))
    return set(open(CACHE).read().split())


def version(folder):
    match = re.search(r"-v(\d+)$", folder)
    return int(match.group(1)) if match else 0


def inline_macros_and_fractions(text, macros, fractions):
    text = re.sub(r"@dimen/(\w+)", lambda m: "@fraction/" + m.group(1) if m.group(1) in fractions else m.group(0), text)
    return re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)


def fix_values(text, attrs):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">(-?[\d.]+)%</dimen>",
                  lambda m: '<item name="%s" type="fraction">%s%%</item>' % (m.group(1), m.group(2)), text)

    def styleable(match):
        seen = set()

        def attr(m):
            name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                return '<attr name="%s"/>' % name if name[8:] in attrs else ""
            return m.group(0)
        body = re.sub(r"<attr\b([^>]*?)(?:/>|>.*?</attr>)", attr, match.group(2), flags=re.S)
        return match.group(1) + body + "</declare-styleable>"

    text = re.sub(r"(<declare-styleable[^>]*>)(.*?)</declare-styleable>", styleable, text, flags=re.S)
    # style items for android: attributes the framework lacks
    text = re.sub(r"\s*<item name=\"android:(\w+)\">[^<]*</item>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return text


def fix_xml(text, attrs):
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    declared = set()
    def ids(m):
        plus, name = m.group(1), m.group(2)
        if plus or name not in declared:
            declared.add(name)
            return '"@+id/%s"' % name
        return m.group(0)
    return re.sub(r"\"@(\+?)id/(\w+)\"", ids, text)


def main(res):
    attrs = framework_attrs()
    macros = {}
    fractions = set()
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, name), encoding="utf-8").read()
                macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", text))
                fractions.update(re.findall(r"<dimen name=\"([^\"]+)\">-?[\d.]+%</dimen>", text))
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if version(folder) >= 30:
            shutil.rmtree(path)
            continue
        for name in os.listdir(path):
            if not name.endswith(".xml"):
                continue
            file = os.path.join(path, name)
            text = open(file, encoding="utf-8").read()
            text = inline_macros_and_fractions(text, macros, fractions)
            text = fix_values(text, attrs) if folder.startswith("values") else fix_xml(text, attrs)
            open(file, "w", encoding="utf-8").write(text)


main(sys.argv[1])
