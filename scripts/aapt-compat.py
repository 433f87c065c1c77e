"""Rewrites unpacked AAR resources into forms that Debian's aapt (version 1) reads:
<id> and <macro> tags, ids used before they are made, percentages as dimensions, folders for API 30 and up, repeated attributes in one styleable, and attributes that
its framework-res.apk does not have."""
import glob, os, re, shutil, sys

target = sys.argv[1]
framework_attrs = set(sys.argv[2].split()) if len(sys.argv) > 2 else None
macros = {}
fractions = set()
for path in glob.glob(os.path.join(target, 'aar', '*', 'res', 'values*', '*.xml')):
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
        macros[name] = value.strip()
    fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', open(path, encoding='utf-8').read()))

def fix_styleable(match):
    seen, lines = set(), []
    for line in match.group(0).split('\n'):
        attr = re.search(r'<attr name="([^"]+)"', line)
        if attr and attr.group(1) in seen and '/>' in line:
            continue
        if attr:
            seen.add(attr.group(1))
        lines.append(line)
    return '\n'.join(lines)

for folder in glob.glob(os.path.join(target, 'aar', '*', 'res', '*-v*')):
    level = re.search(r'-v(\d+)$', folder)
    if level and int(level.group(1)) >= 30:
        shutil.rmtree(folder)
for path in glob.glob(os.path.join(target, 'aar', '*', 'res', '**', '*.xml'), recursive=True):
    text = open(path, encoding='utf-8').read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', fixed)
    fixed = re.sub(r'<attr format="\w+" name="android:', '<attr name="android:', fixed)
    fixed = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', fixed)
    for _ in range(3):
        fixed = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), fixed)
    fixed = re.sub(r'<declare-styleable.*?</declare-styleable>', fix_styleable, fixed, flags=re.S)
    fixed = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<fraction name="\1">\2</fraction>', fixed)
    for name in fractions:
        fixed = fixed.replace('@dimen/' + name + '<', '@fraction/' + name + '<')
    if '/layout' in path:
        fixed = fixed.replace('"@id/', '"@+id/')
    if framework_attrs is not None:
        # A styleable entry keeps its R field (e.g. ColorStateListItem_android_lStar, which the
        # AAR classes read) through a local attribute of that name.
        fixed = re.sub(r'<attr name="android:(\w+)"\s*/>',
                       lambda m: m.group(0) if m.group(1) in framework_attrs
                       else '<attr name="android_%s" format="float"/>' % m.group(1), fixed)
        fixed = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                       lambda m: m.group(0) if m.group(1) in framework_attrs else '', fixed)
        fixed = re.sub(r'\s+android:(\w+)="[^"]*"',
                       lambda m: m.group(0) if m.group(1) in framework_attrs else '', fixed)
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)
