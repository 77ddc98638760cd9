#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml, exec-maven-plugin).

1. Puts the classes of every AAR on the class path: unpacked once under target/aar-classes, then
   linked into a fresh target/classes (target/test-classes for test-only AARs) at each build, since
   Maven puts no AAR there itself.
2. Rewrites the AARs' resources so that Debian's aapt (Android 10) reads them, then runs aapt for
   the app and every library package: R.java under target/generated-sources/r, resources.ap_ for
   Robolectric.
3. Generates the view-binding classes from src/main/res/layout, as the Android build would.
4. Stages src/main/java and stubs/src into target/staged-src.
5. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AARS = os.path.join(T, 'aars')
ANDROID = '{http://schemas.android.com/apk/res/android}'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
RES = os.path.join(ROOT, 'src/main/res')
PKG = 'ru.obterel.android'


def unpack_classes(aar_dir, dest):
    stamp = os.path.join(aar_dir, '.unpacked')
    if os.path.exists(stamp) and os.path.isdir(dest) and os.path.exists(os.path.join(dest, '.aars-unpacked')):
        return
    jars = [os.path.join(aar_dir, 'classes.jar')]
    libs = os.path.join(aar_dir, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if not n.endswith('/') and n not in ('META-INF/MANIFEST.MF',) and not n.endswith(('.SF', '.RSA', '.DSA')):
                        z.extract(n, dest)
    open(stamp, 'w').close()


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    # android:lStar is API 31's: an attribute of the app's own stands in, so that
    # R.styleable.ColorStateListItem_android_lStar exists and is never set.
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    return text


def copy_res(src, dest):
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            continue
        sd, dd = os.path.join(src, d), os.path.join(dest, d)
        os.makedirs(dd, exist_ok=True)
        for f in os.listdir(sd):
            sf, df = os.path.join(sd, f), os.path.join(dd, f)
            if f.endswith('.xml') and (d.startswith('values') or d.startswith('layout')):
                text = open(sf, encoding='utf-8').read()
                text = rewrite_values(text) if d.startswith('values') else text.replace('"@id/', '"@+id/')
                open(df, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(sf, df)


def libraries():
    """(dir, name, package, test_only) for each AAR, unzipped under target/aars/unpacked."""
    main = set(os.listdir(os.path.join(AARS, 'main'))) if os.path.isdir(os.path.join(AARS, 'main')) else set()
    out = []
    for scope in ('main', 'test'):
        base = os.path.join(AARS, scope)
        if not os.path.isdir(base):
            continue
        for name in sorted(os.listdir(base)):
            if scope == 'test' and name in main:
                continue
            if not name.endswith('.aar'):
                continue
            d = os.path.join(AARS, 'unpacked', name[:-4])
            if not os.path.isdir(d):
                with zipfile.ZipFile(os.path.join(base, name)) as z:
                    z.extractall(d)
            name = name[:-4]
            man = os.path.join(d, 'AndroidManifest.xml')
            pkg = ET.parse(man).getroot().get('package') if os.path.exists(man) else None
            out.append((d, name, pkg, scope == 'test'))
    return out


def run_aapt(libs):
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    args = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', RES]
    pkgs = []
    for d, name, pkg, test_only in libs:
        res = os.path.join(d, 'res')
        if test_only or not pkg or not os.path.isdir(res) or not os.listdir(res):
            if pkg and not test_only:
                pkgs.append(pkg)
            continue
        dest = os.path.join(T, 'aar-res', name)
        if not os.path.isdir(dest):
            copy_res(res, dest)
        args += ['-S', dest]
        pkgs.append(pkg)
    pkgs = sorted(set(p for p in pkgs if p != PKG))
    args += ['--auto-add-overlay', '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(T, 'resources.ap_')]
    if pkgs:
        args += ['--extra-packages', ':'.join(pkgs)]
    subprocess.run(args, check=True)


def camel(name, upper=False):
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    s = ''.join(p[:1].upper() + p[1:] for p in parts)
    return s if upper else s[:1].lower() + s[1:]


def view_class(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewStub', 'ViewGroup', 'TextureView', 'SurfaceView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    if tag in ('fragment', 'FragmentContainerView'):
        return 'androidx.fragment.app.FragmentContainerView'
    return 'android.widget.' + tag


def generate_bindings():
    out = os.path.join(T, 'generated-sources/binding/ru/obterel/android/databinding')
    shutil.rmtree(os.path.dirname(out), ignore_errors=True)
    os.makedirs(out)
    layouts = {}
    for d in os.listdir(RES) if os.path.isdir(RES) else []:
        if d.startswith('layout'):
            for f in os.listdir(os.path.join(RES, d)):
                if f.endswith('.xml'):
                    layouts.setdefault(f[:-4], os.path.join(RES, d, f))
    for name, path in sorted(layouts.items()):
        root = ET.parse(path).getroot()
        if root.tag == 'layout' or root.get('{http://schemas.android.com/tools}viewBindingIgnore') == 'true':
            continue
        cls = camel(name, True) + 'Binding'
        merge = root.tag == 'merge'
        root_type = 'android.view.View' if merge else view_class(root.tag)
        fields = []
        for el in root.iter():
            vid = el.get(ANDROID + 'id')
            if not vid or not vid.startswith('@+id/') or (el is root and not merge and False):
                continue
            field = camel(vid[5:])
            if el.tag == 'include':
                inc = camel(el.get('layout').split('/')[-1], True) + 'Binding'
                fields.append((field, inc, vid[5:], True))
            else:
                fields.append((field, view_class(el.tag), vid[5:], False))
        lines = ['package ru.obterel.android.databinding;', '',
                 '// Generated by build/prepare.py from res/layout/%s.xml' % name, '',
                 'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
                 'import ru.obterel.android.R;', '',
                 'public final class %s implements androidx.viewbinding.ViewBinding {' % cls,
                 '  private final %s rootView;' % root_type]
        for f, t, _, _ in fields:
            lines.append('  public final %s %s;' % (t, f))
        params = ', '.join(['%s rootView' % root_type] + ['%s %s' % (t, f) for f, t, _, _ in fields])
        lines.append('  private %s(%s) {' % (cls, params))
        lines.append('    this.rootView = rootView;')
        for f, _, _, _ in fields:
            lines.append('    this.%s = %s;' % (f, f))
        lines += ['  }', '',
                  '  @Override public %s getRoot() { return rootView; }' % root_type, '']
        if merge:
            lines += ['  public static %s inflate(LayoutInflater inflater, ViewGroup parent) {' % cls,
                      '    inflater.inflate(R.layout.%s, parent);' % name,
                      '    return bind(parent);', '  }', '']
        else:
            lines += ['  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }' % cls, '',
                      '  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {' % cls,
                      '    View root = inflater.inflate(R.layout.%s, parent, false);' % name,
                      '    if (attachToParent) parent.addView(root);',
                      '    return bind(root);', '  }', '']
        lines.append('  public static %s bind(View rootView) {' % cls)
        args = ['(%s) rootView' % root_type]
        for f, t, vid, inc in fields:
            if inc:
                lines.append('    %s %s = %s.bind(rootView.findViewById(R.id.%s));' % (t, f, t, vid))
            else:
                lines.append('    %s %s = rootView.findViewById(R.id.%s);' % (t, f, vid))
                lines.append('    if (%s == null) throw new NullPointerException("Missing required view with ID: %s");' % (f, vid))
            args.append(f)
        lines += ['    return new %s(%s);' % (cls, ', '.join(args)), '  }', '}', '']
        open(os.path.join(out, cls + '.java'), 'w').write('\n'.join(lines))


def stage_sources():
    dest = os.path.join(T, 'staged-src')
    shutil.rmtree(dest, ignore_errors=True)
    for base in (os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs/src')):
        if not os.path.isdir(base):
            continue
        for dp, _, files in os.walk(base):
            for f in files:
                src = os.path.join(dp, f)
                rel = os.path.relpath(src, base)
                dst = os.path.join(dest, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(src, dst)


def write_test_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_custom_package=%s\n' % PKG)


def link_tree(src, dest):
    """dest becomes a fresh copy of src made of hard links (fast), so that nothing a previous
    compile left there (such as Dagger factories kapt would then skip) stays on the class path."""
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest, copy_function=os.link)


def main():
    libs = libraries()
    aar_main, aar_test = os.path.join(T, 'aar-classes/main'), os.path.join(T, 'aar-classes/test')
    for d, name, pkg, test_only in libs:
        unpack_classes(d, aar_test if test_only else aar_main)
    for c in (aar_main, aar_test):
        os.makedirs(c, exist_ok=True)
        open(os.path.join(c, '.aars-unpacked'), 'w').close()
    link_tree(aar_main, os.path.join(T, 'classes'))
    link_tree(aar_test, os.path.join(T, 'test-classes'))
    run_aapt(libs)
    generate_bindings()
    stage_sources()
    write_test_config()


if __name__ == '__main__':
    main()
