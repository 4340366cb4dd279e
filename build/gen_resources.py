#!/usr/bin/env python3
"""Writes src/main/res from the R names and resource numbers that src/main/java uses.

  python3 build/gen_resources.py          write res/ (values, layouts, drawables, mipmaps, raw)
  python3 build/gen_resources.py check    list R references / resource numbers that don't resolve
                                          in target/generated-sources/r (run build/resources.sh first)

Each R.<type>.<name> (any R package: all share one resource set) gets its plainest resource;
names that the AARs already define are left to them. Resource numbers (0x7f......) are pinned
in values/public.xml under names taken from how the code uses them. Each layout holds the views
that the classes using it look up (by name or number), of the class they are cast to.
"""
import os, re, sys, zlib, struct, hashlib, collections
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import gen_texts

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/java')
RES = os.path.join(ROOT, 'src/main/res')
RJAVA = os.path.join(ROOT, 'target/generated-sources/r/com/evvilio/zennedor/R.java')
AARS = os.path.join(ROOT, 'target/aars/x')
GEN_MARK = 'gen_'  # prefix of the values files this script writes

TYPES = 'id|string|layout|drawable|color|style|dimen|mipmap|raw|styleable|array|attr|anim|bool|integer|xml|menu|plurals|font|animator'
REF = re.compile(r'(?<![\w$])((?:[a-z_][\w]*\.)*)R\s*\.\s*(' + TYPES + r')\s*\.\s*([A-Za-z_]\w*)')
NUM = re.compile(r'(?<![\w.])(21[0-9]{8})(?![\w.])')
NUM_TYPES = {0x01: 'anim', 0x06: 'color', 0x07: 'dimen', 0x08: 'drawable', 0x09: 'id', 0x0c: 'layout',
             0x0d: 'mipmap', 0x0f: 'raw', 0x10: 'string', 0x11: 'style'}


def java_files():
    for base in (SRC, STUBS):
        for d, _, fs in os.walk(base):
            for f in fs:
                if f.endswith('.java'):
                    yield base, os.path.join(d, f)


def strip(text):
    """Blank comments and string/char literals (keeping offsets)."""
    out = []
    i, n = 0, len(text)
    while i < n:
        c = text[i]
        if text.startswith('//', i):
            j = text.find('\n', i)
            j = n if j < 0 else j
            out.append(' ' * (j - i)); i = j
        elif text.startswith('/*', i):
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
            out.append(re.sub(r'[^\n]', ' ', text[i:j])); i = j
        elif c == '"' or c == "'":
            j = i + 1
            while j < n and text[j] != c and text[j] != '\n':
                j += 2 if text[j] == '\\' else 1
            j = min(j + 1, n)
            out.append(c + ' ' * (j - i - 2) + c if j - i >= 2 else c); i = j
        else:
            out.append(c); i += 1
    return ''.join(out)


# ---------------------------------------------------------------- class names
SOURCES = {}      # fqn -> path
SIMPLE = collections.defaultdict(set)
for base, p in java_files():
    rel = os.path.relpath(p, base)[:-5]
    fqn = rel.replace(os.sep, '.')
    if re.search(r'\.\d+$', fqn):
        continue  # piece files
    SOURCES[fqn] = p
    SIMPLE[fqn.rsplit('.', 1)[-1]].add(fqn)

WIDGETS = set('''TextView EditText Button ImageView ImageButton CheckBox RadioButton RadioGroup Switch
ToggleButton Spinner ListView GridView ScrollView HorizontalScrollView LinearLayout RelativeLayout
FrameLayout TableLayout TableRow ProgressBar SeekBar RatingBar ExpandableListView AutoCompleteTextView
CheckedTextView Chronometer NumberPicker DatePicker TimePicker CalendarView VideoView ViewFlipper
ViewSwitcher TextSwitcher ImageSwitcher GridLayout SearchView TabHost TabWidget Space
MultiAutoCompleteTextView TextClock ViewAnimator'''.split())
VIEWS_PKG = {'View': 'View', 'ViewStub': 'ViewStub', 'SurfaceView': 'SurfaceView', 'TextureView': 'TextureView',
             'WebView': 'WebView'}
ABSTRACT = {'ViewGroup': 'LinearLayout', 'CompoundButton': 'CheckBox', 'AbsListView': 'ListView',
            'AdapterView': 'ListView', 'AbsSpinner': 'Spinner', 'AbsSeekBar': 'SeekBar',
            'Checkable': 'CheckBox', 'ViewParent': 'FrameLayout'}
ANDROIDX = {
    'RecyclerView': 'androidx.recyclerview.widget.RecyclerView',
    'SwipeRefreshLayout': 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout',
    'DrawerLayout': 'androidx.drawerlayout.widget.DrawerLayout',
    'ViewPager': 'androidx.viewpager.widget.ViewPager',
    'ViewPager2': 'androidx.viewpager2.widget.ViewPager2',
    'NestedScrollView': 'androidx.core.widget.NestedScrollView',
    'CardView': 'androidx.cardview.widget.CardView',
    'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout',
    'CoordinatorLayout': 'androidx.coordinatorlayout.widget.CoordinatorLayout',
    'Toolbar': 'androidx.appcompat.widget.Toolbar',
    'SwitchCompat': 'androidx.appcompat.widget.SwitchCompat',
    'AppCompatTextView': 'androidx.appcompat.widget.AppCompatTextView',
    'AppCompatEditText': 'androidx.appcompat.widget.AppCompatEditText',
    'AppCompatImageView': 'androidx.appcompat.widget.AppCompatImageView',
    'AppCompatCheckBox': 'androidx.appcompat.widget.AppCompatCheckBox',
    'AppCompatButton': 'androidx.appcompat.widget.AppCompatButton',
    'TabLayout': 'com.google.android.material.tabs.TabLayout',
    'AppBarLayout': 'com.google.android.material.appbar.AppBarLayout',
    'BottomNavigationView': 'com.google.android.material.bottomnavigation.BottomNavigationView',
    'FloatingActionButton': 'com.google.android.material.floatingactionbutton.FloatingActionButton',
    'TextInputLayout': 'com.google.android.material.textfield.TextInputLayout',
    'TextInputEditText': 'com.google.android.material.textfield.TextInputEditText',
    'NavigationView': 'com.google.android.material.navigation.NavigationView',
}
LIB_CLASSES = set()
for d in (os.path.join(ROOT, 'target/classes'),):
    if os.path.isdir(d):
        for dp, _, fs in os.walk(d):
            for f in fs:
                if f.endswith('.class') and '$' not in f:
                    LIB_CLASSES.add(os.path.relpath(os.path.join(dp, f), d)[:-6].replace(os.sep, '.'))


def view_class(simple, imports, pkg):
    """XML tag for a Java type named in a file; None if it is no view we know."""
    simple = re.sub(r'<.*', '', simple).strip()
    if not simple or simple in ('Object', 'T', 'V', 'E'):
        return None
    last = simple.rsplit('.', 1)[-1]
    if '.' in simple and simple in SOURCES:
        return simple
    fqn = imports.get(last) if '.' not in simple else simple
    if fqn is None and pkg + '.' + last in SOURCES:
        fqn = pkg + '.' + last
    if fqn:
        if fqn in SOURCES:
            return fqn
        if fqn.startswith('android.'):
            if last in ABSTRACT: return ABSTRACT[last]
            if last in WIDGETS or last in VIEWS_PKG: return last
            return fqn if fqn in LIB_CLASSES else None
        if fqn in LIB_CLASSES:
            return ANDROIDX.get(last, fqn)
    if last in ABSTRACT: return ABSTRACT[last]
    if last in WIDGETS or last in VIEWS_PKG: return last
    if last in ANDROIDX: return ANDROIDX[last]
    return None


FRAME_BASE = {  # framework hierarchy, to pick the most specific of two classes
    'Button': 'TextView', 'EditText': 'TextView', 'CheckBox': 'Button', 'RadioButton': 'Button',
    'Switch': 'Button', 'ToggleButton': 'Button', 'CheckedTextView': 'TextView',
    'AutoCompleteTextView': 'EditText', 'ImageButton': 'ImageView', 'TextView': 'View', 'ImageView': 'View',
    'LinearLayout': 'FrameLayout', 'RadioGroup': 'LinearLayout', 'FrameLayout': 'View', 'RelativeLayout': 'FrameLayout',
    'ScrollView': 'FrameLayout', 'HorizontalScrollView': 'FrameLayout', 'ListView': 'View', 'Spinner': 'View',
}


def is_sub(a, b):
    while a:
        if a == b:
            return True
        a = FRAME_BASE.get(a)
    return False


def pick(classes):
    c = collections.Counter(x for x in classes if x and x != 'View')
    if not c:
        return 'View'
    full = [k for k, _ in c.most_common() if '.' in k]
    if full:
        return full[0]
    best = c.most_common(1)[0][0]
    for k in c:
        if is_sub(k, best):
            best = k
    return best


# ---------------------------------------------------------------- scanning
class FileInfo:
    pass


def class_spans(s):
    spans = []  # (start, end, name)
    for m in re.finditer(r'\b(?:class|interface|enum)\s+(\w+)[^{;]*\{', s):
        depth, i = 1, m.end()
        while i < len(s) and depth:
            if s[i] == '{': depth += 1
            elif s[i] == '}': depth -= 1
            i += 1
        spans.append((m.start(), i, m.group(1)))
    return spans


def enclosing_call(s, pos):
    """Name of the call whose argument list holds pos, its '(' position and arg index of pos."""
    depth, i, commas = 0, pos - 1, 0
    while i >= 0:
        c = s[i]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                if c != '(':
                    return None, i, commas
                m = re.search(r'([\w$]+)\s*$', s[max(0, i - 80):i])
                return (m.group(1) if m else ''), i, commas
            depth -= 1
        elif c == ',' and depth == 0:
            commas += 1
        elif c == ';' and depth == 0:
            return None, i, commas
        i -= 1
    return None, 0, commas


def call_args(s, open_pos):
    """Number of arguments of the call opening at open_pos and the end offset."""
    depth, i, n, any_ = 0, open_pos + 1, 1, False
    while i < len(s):
        c = s[i]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            if depth == 0:
                return (n if any_ else 0), i
            depth -= 1
        elif c == ',' and depth == 0:
            n += 1
        elif not c.isspace():
            any_ = True
        i += 1
    return n, i


LOOKUPS = ('findViewById', 'findView', 'getView', 'obtainViewById', 'vh', 'requireViewById', 'b', 'a', 'c', 'd')
LOOKUP_CALLS = ('findViewById', 'findView', 'getView', 'obtainViewById', 'requireViewById', 'vh', '$',
                'findViewByIdX', 'find', 'bindView', 'view')


def scan():
    files = {}
    for base, p in java_files():
        text = open(p, encoding='utf-8', errors='replace').read()
        if 'R.' not in text and not NUM.search(text):
            continue
        s = strip(text)
        fi = FileInfo()
        fi.path = p
        fi.s = s
        fi.pkg = (re.search(r'^\s*package\s+([\w.]+)', s, re.M) or [None, ''])[1]
        fi.imports = {}
        for m in re.finditer(r'^\s*import\s+([\w.]+)\s*;', s, re.M):
            fi.imports[m.group(1).rsplit('.', 1)[-1]] = m.group(1)
        fi.refs = []  # (type, name, pos) ; name may be '#<number>'
        for m in REF.finditer(s):
            if m.group(1) in ('android.',):
                continue
            fi.refs.append((m.group(2), m.group(3), m.start(), m.end()))
        for m in NUM.finditer(s):
            v = int(m.group(1))
            t = NUM_TYPES.get((v >> 16) & 0xff)
            if (v >> 24) == 0x7f and t:
                fi.refs.append((t, '#%d' % v, m.start(), m.end()))
        if fi.refs:
            fi.spans = class_spans(s)
            fi.name = os.path.basename(p)[:-5]
            files[p] = fi
    return files


ALL = {}
NEST = collections.defaultdict(set)  # parent id -> ids looked up inside it
UNKNOWN = collections.Counter()  # types the code casts looked-up views to that are no known view


def decls(fi, depth=0):
    """variable name -> declared type (fields and locals here and in the superclasses)."""
    if hasattr(fi, 'decl'):
        return fi.decl
    d = {}
    m = re.search(r'\bclass\s+\w+(?:<[^{]*?>)?\s+extends\s+([\w.]+)', fi.s)
    if m and depth < 6:
        sup = fi.imports.get(m.group(1), m.group(1) if '.' in m.group(1) else fi.pkg + '.' + m.group(1))
        sf = ALL.get(SOURCES.get(sup))
        if sf is not None and sf is not fi:
            for k, v in decls(sf, depth + 1).items():
                d[k] = view_class(v, sf.imports, sf.pkg) or v
    for m in re.finditer(r'\b([A-Z][\w.]*(?:<[^<>;()=]*(?:<[^<>;()=]*>)?[^<>;()=]*>)?)\s+([a-zA-Z_$][\w$]*)\s*(?=[;=,)])', fi.s):
        d.setdefault(m.group(2), m.group(1))
    # the other names of a declaration of several (EditText a, b;)
    for m in re.finditer(r'(?<=[;{}])\s*(?:(?:private|protected|public|static|final)\s+)*([A-Z][\w.]*)\s+([\w$]+(?:\s*,\s*[\w$]+)+)\s*;', fi.s):
        for n in m.group(2).split(',')[1:]:
            d.setdefault(n.strip(), m.group(1))
    fi.decl = d
    return d


def view_type_at(fi, start, end):
    """Class of the view looked up by the id reference at [start, end), or None if no lookup."""
    s = fi.s
    fn, op, idx = enclosing_call(s, start)
    if fn is None:
        return None, False
    lookup = fn in LOOKUP_CALLS
    if not lookup:
        return None, False
    # the call's full expression: walk back over receivers
    k = op - len(fn)
    while k > 0 and (s[k - 1] in ' \t\n.)' or s[k - 1].isalnum() or s[k - 1] in '_$'):
        if s[k - 1] == ')':
            depth, j = 1, k - 2
            while j >= 0 and depth:
                if s[j] == ')': depth += 1
                elif s[j] == '(': depth -= 1
                j -= 1
            if j < 0 or not (s[j].isalnum() or s[j] in '_$'):
                break  # a cast, not a call of the receiver chain
            k = j + 1
            continue
        k -= 1
    _, close = call_args(s, op)
    before = s[max(0, k - 200):k]
    after = s[close + 1:close + 60]
    t = None
    m = re.search(r'\(\s*([A-Z][\w.]*(?:<[^()]*>)?)\s*\)\s*\(?\s*$', before)
    if m:
        t = m.group(1)
    if not t:
        m = re.search(r'(?:^|[;{}(\s])([A-Z][\w.]*(?:<[^;()]*>)?)\s+([\w$]+)\s*=\s*(?:\(\s*\w+\s*\)\s*)?$', before)
        if m:
            t = m.group(1)
    if not t:
        m = re.search(r'(?:this\.)?([\w$]+)\s*=\s*(?:\(\s*[\w.]+\s*\)\s*)?$', before)
        if m:
            t = decls(fi).get(m.group(1))
    if not t:
        m = re.match(r'\s*\.\s*(\w+)', after)
        if m:
            meth = m.group(1)
            t = {'setText': 'TextView', 'setTextColor': 'TextView', 'setHint': 'TextView', 'getText': 'TextView',
                 'setTextSize': 'TextView', 'setImageResource': 'ImageView', 'setImageBitmap': 'ImageView',
                 'setImageDrawable': 'ImageView', 'setChecked': 'CheckBox', 'isChecked': 'CheckBox',
                 'setOnCheckedChangeListener': 'CheckBox', 'setAdapter': 'ListView'}.get(meth)
    if t:
        c = view_class(t, fi.imports, fi.pkg)
        if c is None:
            UNKNOWN[re.sub(r'<.*', '', t)] += 1
        return c or 'View', True
    return 'View', True


def main_generate():
    files = scan()
    ALL.update(files)
    R = load_r()
    used = collections.defaultdict(set)       # type -> names
    numbers = {}                              # number -> type
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if n.startswith('#'):
                numbers[int(n[1:])] = t
            else:
                used[t].add(n)
    numnames = name_numbers(files, numbers)
    def rname(t, n):
        return numnames[int(n[1:])] if n.startswith('#') else n
    for num, t in numbers.items():
        used[t].add(numnames[num])

    vals = collections.defaultdict(list)
    # ---- ids
    ids = sorted(used['id'])
    # ---- layouts: which ids and classes each holds
    layouts = collections.defaultdict(dict)      # layout -> id -> [classes]
    root_cls = {}
    file_layouts = {}
    for p, fi in files.items():
        lays = [(rname(t, n), a) for t, n, a, b in fi.refs if t == 'layout']
        file_layouts[p] = lays
    by_simple = collections.defaultdict(list)
    for p, fi in files.items():
        by_simple[fi.name].append(p)
    orphan = {}
    homes = collections.defaultdict(set)  # (file, id) -> the layouts that its references to the id were put in
    held = set()  # (file, id) passed to a fragment transaction's add/replace
    only_told = collections.defaultdict(lambda: True)  # (layout, id) -> every reference put there only tells it apart
    placers = collections.defaultdict(set)  # (layout, id) -> the files whose references put it there
    file_looked = collections.defaultdict(set)  # file -> the ids it looks up
    # ids that the code gives to views it makes (setId, new TextAndId(.., id)) and never looks up
    # belong to those views, not to a layout
    made, looked = set(), set()
    given = collections.defaultdict(set)  # class name -> the ids its code gives to views made (also those looked up elsewhere)
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if t == 'id':
                fn, op, idx = enclosing_call(fi.s, a)
                if fn == 'setId' or (fn and re.search(r'\bnew\s+[\w.<>]*$', fi.s[max(0, op - len(fn) - 60):op])):
                    made.add(rname(t, n))
                    given[fi.name].add(rname(t, n))
                elif fn in LOOKUP_CALLS:
                    looked.add(rname(t, n))
    made -= looked

    def gives(q, iname):
        """Whether the code of q makes views with ids it gets (v.setId(item.id)) from a class it
        names that gives iname (the checkout result's buttons from CheckoutResultParam)."""
        s = files[q].s
        return bool(re.search(r'\.\s*setId\s*\(\s*[a-z]', s)) and any(
            iname in ids and (c == files[q].name or re.search(r'\b%s\b' % re.escape(c), s)) for c, ids in given.items())
    for p, fi in files.items():
        lays = file_layouts[p]
        idrefs = [(rname(t, n), a, b) for t, n, a, b in fi.refs if t == 'id' and rname(t, n) not in made]
        for lname, a in lays:
            layouts.setdefault(lname, {})
            fn, op, idx = enclosing_call(fi.s, a)
            m = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()\s]*$', fi.s[max(0, op - 150):op]) if fn in ('inflate',) else None
            v = re.search(r'\b([\w$]+)\s*=\s*[^;=]*$', fi.s[max(0, op - 150):op]) if fn == 'inflate' and not m else None
            if v:  # View v = inflate(..); .. (TextView) v
                m = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*' + re.escape(v.group(1)) + r'\b(?!\s*[.(])', fi.s[op:op + 1500])
            if m:
                c = view_class(m.group(1), fi.imports, fi.pkg)
                if c and c not in ('View', 'FrameLayout'):
                    root_cls[lname] = c
        for iname, a, b in idrefs:
            fn, op, idx = enclosing_call(fi.s, a)
            if fn in ('replace', 'add', 'a', 'b') and idx == 0 and call_args(fi.s, op)[0] >= 2:
                held.add((p, iname))
            cls, lk = view_type_at(fi, a, b)
            targets = layouts_for(fi, a, lays, files, file_layouts, by_simple)
            REF_TARGETS[(p, a)] = targets
            homes[(p, iname)].update(targets)
            told = bool(re.search(r'(\bcase|[=!]=)\s*$', fi.s[max(0, a - 20):a]) or re.match(r'\s*[=!]=', fi.s[b:b + 10]))
            if not targets:
                orphan.setdefault(p, []).append((iname, cls, told))
            if lk:
                file_looked[p].add(iname)
            for l in targets:
                layouts.setdefault(l, {}).setdefault(iname, []).append(cls)
                only_told[(l, iname)] &= told
                placers[(l, iname)].add(p)
    # views looked up inside another looked-up view (panel.findViewById(..)) stand inside it
    for fi in files.values():
        vars_ = {}
        for m in re.finditer(r'(?:this\.)?([\w$]+)\s*=\s*(?:\([\w.]+\)\s*)?(?:[\w$]+\.)?(?:findViewById|findView|getView)'
                             r'\s*\(\s*(?:[\w.]+\s*,\s*)?(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', fi.s):
            vars_[m.group(1)] = m.group(2) or numnames.get(int(m.group(3)))
        for m in re.finditer(r'\b([\w$]+)\s*\.\s*findViewById\s*\(\s*(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', fi.s):
            if m.group(1) in vars_ and vars_[m.group(1)]:
                NEST[vars_[m.group(1)]].add(m.group(2) or numnames.get(int(m.group(3))))
    # rows of equal parts: a LinearLayout given a weight sum lays out side by side the layouts
    # inflated into it, each taking its share of the width; one the code makes itself (horizontal
    # unless it says otherwise) holds cells as wide as their content, its spacers sharing the rest
    for p, fi in files.items():
        summed = set(re.findall(r'\b([\w$]+)\s*\.\s*setWeightSum\s*\(', fi.s))
        rows = set(re.findall(r'\b([\w$]+)\s*=\s*new\s+LinearLayout\s*\(', fi.s)) - summed - set(
            re.findall(r'\b([\w$]+)\s*\.\s*setOrientation\s*\(\s*(?:1|[\w.]*VERTICAL)\s*\)', fi.s))
        for l, a in file_layouts[p]:
            parent = re.match(r'[^,()]*,\s*([\w$]+)\s*[,)]', fi.s[a:a + 120])  # inflate(layout, parent, ..)
            if enclosing_call(fi.s, a)[0] == 'inflate' and parent and parent.group(1) in rows:
                CELLS.add(l)
        if not summed:
            continue
        for m in re.finditer(r'(?:this\.)?([\w$]+)\s*=\s*(?:\([\w.]+\)\s*)?(?:[\w$]+\.)?(?:findViewById|findView|getView)'
                             r'\s*\(\s*(?:[\w.]+\s*,\s*)?(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', fi.s):
            if m.group(1) in summed:
                SIDE_BY_SIDE.add(m.group(2) or numnames.get(int(m.group(3))))
        for l, a in file_layouts[p]:
            parent = re.match(r'[^,()]*,\s*([\w$]+)\s*[,)]', fi.s[a:a + 120])  # inflate(layout, parent, ..)
            if enclosing_call(fi.s, a)[0] == 'inflate' and parent and parent.group(1) in summed:
                PARTS.add(l)
    # ids looked up in classes that hold no layout: the layouts of their users/subclasses
    for p, lst in orphan.items():
        fi = files[p]
        users = []
        for q, fj in files.items():
            if q == p or not file_layouts[q]:
                continue
            if re.search(r'\bextends\s+' + re.escape(fi.name) + r'\b', fj.s):
                users.append((q, None))
            elif re.search(r'\bnew\s+' + re.escape(fi.name) + r'\s*[(<]', fj.s):
                users.append((q, 'new'))
        if len([u for u in users if u[1]]) > 12:
            users = [u for u in users if not u[1]]
        for q, how in users:
            fj = files[q]
            targets = [l for l, _ in file_layouts[q]]
            if how == 'new':
                near = []
                for m in re.finditer(r'\bnew\s+' + re.escape(fi.name) + r'\s*[(<]', fj.s):
                    near += [l for l, a in file_layouts[q] if abs(a - m.start()) < 300]
                targets = near or targets
            for l in set(targets):
                for iname, cls, told in lst:
                    layouts[l].setdefault(iname, []).append(cls)
                    homes[(p, iname)].add(l)
                    only_told[(l, iname)] &= told
                    placers[(l, iname)].add(p)
    for lname in used['layout']:
        layouts.setdefault(lname, {})
    # layouts whose inflated view the code gives a click listener
    for fi in files.values():
        for m in re.finditer(r'([\w$]+)\s*=\s*(?:\([\w.]+\)\s*)?[\w$.()\s]*\binflate\s*\(\s*(?:[\w.]*R\.layout\.(\w+)|(21\d{8}))', fi.s):
            v = re.escape(m.group(1))
            if re.search(r'\b' + v + r'\s*\.\s*set\w*Click|[Cc]lick\w*\s*\([^;{]*\b' + v + r'\b', method_body(fi.s, m.start())):
                ROOT_CLICKED.add(m.group(2) or numnames.get(int(m.group(3))))
    onclick = click_wiring(files, file_layouts, rname)
    clicked = collections.defaultdict(set)
    for p, fi in files.items():
        for iname in clicked_ids(fi, rname):
            for l in homes.get((p, iname), ()):
                clicked[l].add(iname)
        NUMERIC.update(numeric_ids(fi, rname))
    kinds = layout_kinds(files, file_layouts)
    # ids that the code only tells apart in a layout (case x:, == x) stand in it only where
    # android:onClick wires them, the same code gives no views it makes ids that the code makes
    # views with (the checkout result's buttons) and looks them up in no other layout (a row's);
    # the others belong to views made elsewhere (or never)
    for (l, iname), t in only_told.items():
        if t and iname in layouts.get(l, {}) and (iname not in onclick.get(l, ()) or any(gives(q, iname) for q in placers[(l, iname)]) or
                                                 any(iname in file_looked[q] for q in placers[(l, iname)])):
            del layouts[l][iname]
    containers = collections.defaultdict(set)  # layout -> its ids that hold fragments
    for p, iname in held:
        for l in homes.get((p, iname), ()):
            containers[l].add(iname)

    # ---- strings with format args
    sargs = collections.defaultdict(int)
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if t != 'string':
                continue
            fn, op, idx = enclosing_call(fi.s, a)
            if fn in ('getString', 'getText', 'string', 'getStr', 'getResString'):
                na, close = call_args(fi.s, op)
                extra = max(0, na - 1 - idx)
                # String.format([locale,] getString(..), args): the string is the format
                fn2, op2, idx2 = enclosing_call(fi.s, op - len(fn))
                if fn2 == 'format' and (idx2 == 0 or (idx2 == 1 and 'Locale' in fi.s[op2:op])):
                    n2, _ = call_args(fi.s, op2)
                    extra = max(extra, n2 - 1 - idx2)
                sargs[rname(t, n)] = max(sargs[rname(t, n)], extra)

    numbered = set(numnames.values())
    NUMBERED.update(numbered)
    hand = others()
    out = {}
    def skip(t, n):
        return n in R.get(t, ()) or n in hand.get(t, ())
    # values
    out['values/ids.xml'] = ['<item type="id" name="%s"/>' % n for n in ids if not skip('id', n)]
    strs = []
    texts = gen_texts.string_texts(sys.modules[__name__], files, numnames)
    VIEW_WORDS.update(gen_texts.view_words(sys.modules[__name__], files, numnames))
    for n in sorted(used['string']):
        if skip('string', n):
            continue
        words = words_of(re.sub(r'_[0-9a-f]{4}$', '', n) if n in numbered else n)
        k = sargs.get(n, 0)
        if k:
            words += ' ' + ' '.join('%%%d$s' % (i + 1) for i in range(k))
        strs.append('<string name="%s">%s</string>' % (n, xml_text(texts.get(n, words))))
    if 'app_name' not in used['string'] and not skip('string', 'app_name'):
        strs.append('<string name="app_name">Zennedor</string>')
    out['values/strings.xml'] = strs
    out['values/colors.xml'] = ['<color name="%s">%s</color>' % (n, color_of(n)) for n in sorted(used['color']) if not skip('color', n)] + [
        '<color name="gen_state_on">#1E88E5</color>', '<color name="gen_state_pressed">#90CAF9</color>',
        '<color name="gen_state_off">#E0E0E0</color>', '<color name="gen_state_normal">#FFFFFF</color>']
    out['values/dimens.xml'] = ['<dimen name="%s">%s</dimen>' % (n, dimen_of(n)) for n in sorted(used['dimen']) if not skip('dimen', n)]
    styles = []
    for n in sorted(used['style'] | {'AppTheme'}):
        if skip('style', n):
            continue
        styles.append(style_of(n))
    out['values/styles.xml'] = styles
    out['values/attrs.xml'] = styleables(files, used['styleable'], R)
    arrays = []
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if t == 'array':
                fn, op, idx = enclosing_call(fi.s, a)
                arrays.append((n, 'integer-array' if fn == 'getIntArray' else 'string-array'))
    out['values/arrays.xml'] = ['<%s name="%s"><item>%s</item></%s>' % (k, n, '0' if k[0] == 'i' else xml_text(words_of(n)), k)
                                    for n, k in sorted(set(arrays)) if not skip('array', n)]
    out['values/public.xml'] = ['<public type="%s" name="%s" id="0x%08x"/>' % (t, numnames[v], v)
                                for v, t in sorted(numbers.items()) if (v >> 16) & 0xff != 0x01]
    write_values(out)
    # drawables / mipmaps / raw / layouts
    write_files(used, layouts, root_cls, containers, skip, files, onclick, kinds, clicked)
    finish()
    if UNKNOWN:
        print('unknown view types (laid out as View): ' + ', '.join('%s %d' % kv for kv in UNKNOWN.most_common(15)))
    print('android:onClick on %d views in %d layouts (%d roots)' % (sum(map(len, onclick.values())), len(onclick),
                                                                    sum('' in v for v in onclick.values())))
    print('written: ' + ', '.join('%s %d' % (t, len(used[t])) for t in sorted(used)) + ', numbers %d' % len(numbers))


REF_TARGETS = {}  # (path, offset of an id reference) -> layouts it was put in
ROOT_CLICKED = set()  # layouts whose root the code clicks
SIDE_BY_SIDE = set()  # LinearLayouts the code gives a weight sum: their children stand side by side
PARTS = set()  # layouts inflated into those: each takes an equal part of the width
CELLS = set()  # layouts inflated into a row the code makes: as wide as their content
VIEW_WORDS = {}  # id name -> the word a control with no text of its own shows (gen_texts.view_words)
ONCLICK = re.compile(r'\bpublic\s+(?:final\s+)?void\s+onClick\s*\(\s*(?:@[\w.]+\s+)*(?:final\s+)?(?:android\.view\.)?View\s+[\w$]+\s*\)\s*\{')


def superclass(fi):
    """Source path of the project class that fi's top-level class extends, and its name."""
    m = re.search(r'\bclass\s+' + re.escape(fi.name) + r'\b(?:<[^{]*?>)?\s+extends\s+([\w.]+)', fi.s)
    if not m:
        return None, None
    n = m.group(1)
    return SOURCES.get(fi.imports.get(n, n if '.' in n else fi.pkg + '.' + n)), n


def file_info(p):
    if p in ALL:
        return ALL[p]
    fi = FileInfo()
    fi.path, fi.name = p, os.path.basename(p)[:-5]
    fi.s = strip(open(p, encoding='utf-8', errors='replace').read())
    fi.pkg = (re.search(r'^\s*package\s+([\w.]+)', fi.s, re.M) or [None, ''])[1]
    fi.imports = {m.group(1).rsplit('.', 1)[-1]: m.group(1) for m in re.finditer(r'^\s*import\s+([\w.]+)\s*;', fi.s, re.M)}
    ALL[p] = fi
    return fi


def chain(fi):
    """fi and the project classes above it; and whether one of them extends an activity class."""
    out, act = [fi], False
    while len(out) < 8:
        q, n = superclass(out[-1])
        if n and n.rsplit('.', 1)[-1].endswith('Activity'):
            act = True
        if not q or q in [x.path for x in out]:
            break
        out.append(file_info(q))
    return out, act


def block_end(s, open_pos):
    depth, i = 0, open_pos
    while i < len(s):
        if s[i] == '{': depth += 1
        elif s[i] == '}':
            depth -= 1
            if depth == 0:
                return i
        i += 1
    return i


def own_onclick(fi):
    """Body spans of the public onClick(View) methods that are members of fi's top-level class."""
    top = [sp for sp in class_spans(fi.s) if sp[2] == fi.name]
    if not top:
        return []
    st, en, _ = top[0]
    body = fi.s.index('{', st)
    out = []
    for m in ONCLICK.finditer(fi.s, st, en):
        seg = fi.s[body + 1:m.start()]
        if seg.count('{') - seg.count('}') == 0:  # a member, not in an inner or anonymous class
            out.append((m.end() - 1, block_end(fi.s, m.end() - 1)))
    return out


def click_wiring(files, file_layouts, rname):
    """layout -> ids to get android:onClick="onClick": views that an activity's own public
    onClick(View) tells apart by id (case R.id.x / == R.id.x) but that no code of it or its
    superclasses gives a click listener (the original layouts wired them with android:onClick).
    Only in layouts that no class but such activities uses, as android:onClick calls the method
    on the activity."""
    wired_cls = {}
    for p, fi in files.items():
        bodies = own_onclick(fi)
        if bodies and chain(fi)[1]:
            wired_cls[p] = bodies
    users = collections.defaultdict(set)
    for p, lays in file_layouts.items():
        for l, _ in lays:
            users[l].add(p)
    out = collections.defaultdict(set)
    for p, bodies in wired_cls.items():
        fi = files[p]
        s = fi.s
        dispatch = []
        for t, n, a, b in fi.refs:
            if t != 'id' or not any(x <= a < y for x, y in bodies):
                continue
            if re.search(r'\bcase\s*$', s[max(0, a - 20):a]):
                # the branch, past the case labels that share it
                after = re.sub(r'^\s*:(\s*case\s+[\w.]+\s*:)*', '', s[b:b + 1000])
                branch = re.split(r'\bcase\b|\bdefault\s*:', after)[0]
            elif re.search(r'[=!]=\s*$', s[max(0, a - 20):a]) or re.match(r'\s*[=!]=', s[b:b + 10]):
                branch = re.split(r'\belse\b', s[b:b + 800])[0]
            else:
                continue
            if 'getTag' not in branch:  # a row's view (its item in the tag) is wired by its adapter
                dispatch.append((rname(t, n), a))
        if not dispatch:
            continue
        wired = set()
        for cf in chain(fi)[0]:
            cs = cf.s
            cb = own_onclick(cf)
            lookups = collections.defaultdict(set)
            for m in re.finditer(r'([\w$]+)\s*=\s*(?:\([\w.<>]+\)\s*)?(?:[\w$.()]+\.)?(?:findViewById|findView|getView|requireViewById)'
                                 r'\s*\(\s*(?:[\w.]+\s*,\s*)?(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', cs):
                lookups[m.group(1)].add(m.group(2) or rname('id', '#' + m.group(3)))
            for m in re.finditer(r'(?:[\w.]*R\.id\.(\w+)|(?<![\w.])(21\d{8}))(?![\w.])', cs):
                if any(x <= m.start() < y for x, y in cb):
                    continue
                st = max(cs.rfind(';', 0, m.start()), cs.rfind('{', 0, m.start()), cs.rfind('}', 0, m.start())) + 1
                en = min([k for k in (cs.find(';', m.end()), cs.find('{', m.end())) if k >= 0] or [len(cs)])
                if 'lick' in cs[st:en]:
                    wired.add(m.group(1) or rname('id', '#' + m.group(2)))
            for var, ids in lookups.items():
                v = re.escape(var)
                if re.search(r'\b' + v + r'\s*\.\s*set\w*Click|[Cc]lick\w*\s*\([^;{]*\b' + v + r'\b', cs):
                    wired |= ids
        for iname, a in dispatch:
            if iname in wired:
                continue
            for l in REF_TARGETS.get((p, a), ()):
                if all(q in wired_cls for q in users[l]):
                    out[l].add(iname)
        # rows the activity inflates and gives one of those ids (v.setId(item.id)) with no listener
        for m in re.finditer(r'([\w$]+)\s*=\s*(?:\([\w.]+\)\s*)?[\w$.()\s]*\binflate\s*\(\s*[\w.]*R\.layout\.(\w+)', s):
            v, body = re.escape(m.group(1)), method_body(s, m.start())
            if (re.search(r'\b' + v + r'\s*\.\s*setId\s*\(', body) and m.group(2) in users
                    and not re.search(r'\b' + v + r'\s*\.\s*set\w*Click|[Cc]lick\w*\s*\([^;{]*\b' + v + r'\b', body)
                    and all(q in wired_cls for q in users[m.group(2)])):
                out[m.group(2)].add('')
    return out


def clicked_ids(fi, rname):
    """Ids that the code of fi clicks: handed to a click listener (in the statement that names
    them, or looked up into a variable that gets one), or a case of a switch on a view's id."""
    s, out = fi.s, set()
    lookups = collections.defaultdict(set)
    for m in re.finditer(r'([\w$]+)\s*=\s*(?:\([\w.<>]+\)\s*)?(?:[\w$.()]+\.)?(?:findViewById|findView|getView|requireViewById)'
                         r'\s*\(\s*(?:[\w.]+\s*,\s*)?(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', s):
        lookups[m.group(1)].add(m.group(2) or rname('id', '#' + m.group(3)))
    for var, ids in lookups.items():
        v = re.escape(var)
        if re.search(r'\b' + v + r'\s*\.\s*set\w*Click|[Cc]lick\w*\s*\([^;{]*\b' + v + r'\b', s):
            out |= ids
    for t, n, a, b in fi.refs:
        if t != 'id':
            continue
        st = max(s.rfind(';', 0, a), s.rfind('{', 0, a), s.rfind('}', 0, a)) + 1
        en = min([k for k in (s.find(';', b), s.find('{', b)) if k >= 0] or [len(s)])
        if 'lick' in s[st:en]:
            out.add(rname(t, n))
        elif re.search(r'\bcase\s*$', s[max(0, a - 20):a]):
            sw = [m for m in re.finditer(r'\bswitch\s*\(([^{;]*)\)\s*\{', s[max(0, a - 8000):a])]
            if sw and re.search(r'getId\s*\(|^\s*(id|viewId|vid)\s*$', sw[-1].group(1)):
                out.add(rname(t, n))
        elif (re.search(r'[=!]=\s*$', s[max(0, a - 20):a]) or re.match(r'\s*[=!]=', s[b:b + 10])) and (
                'getId' in s[st:en] or enclosing_method(s, a) == 'onClick'):
            out.add(rname(t, n))
    return out


NUMBER_WORDS = re.compile(r'amount|price|count|quantity|total|weight|cost|base|unit|tiao|quotation|piece|num', re.I)
NUMERIC = set()  # ids of fields that take a number: their names, or the code's, say so, or it reads or fills them as one


def numeric_ids(fi, rname):
    s, out = fi.s, set()
    for m in re.finditer(r'([\w$]+)\s*=\s*(?:\([\w.<>]+\)\s*)?(?:[\w$.()]+\.)?(?:findViewById|findView|getView|requireViewById)'
                         r'\s*\(\s*(?:[\w.]+\s*,\s*)?(?:[\w.]*R\.id\.(\w+)|(21\d{8}))', s):
        v = re.escape(m.group(1))
        if NUMBER_WORDS.search(m.group(1)) or re.search(
                r'\b' + v + r'\b[^;]*(?:DecimalInputFilter|String\.valueOf|format\w*Decimals|parseDouble|parseInt|toDouble)', s):
            out.add(m.group(2) or rname('id', '#' + m.group(3)))
    return out


def input_type(iname, cls):
    """The android:inputType of a field class that takes it from its own attributes (TagEditText):
    a number where the field takes one, else text."""
    attrs = dict(RAW_INDEX.get(cls.rsplit('.', 1)[-1], ()))
    if 'android_inputType' not in attrs:
        return ''
    return ' android:inputType="%s"' % ('numberDecimal' if NUMBER_WORDS.search(iname) or iname in NUMERIC else 'text')


def roles(fi, lays):
    """var -> layouts inflated into it; class span -> its content layouts."""
    if hasattr(fi, 'roles'):
        return fi.roles
    s = fi.s
    var, main = collections.defaultdict(set), collections.defaultdict(set)
    for l, a in lays:
        st = max(s.rfind(';', 0, a), s.rfind('{', 0, a), s.rfind('}', 0, a)) + 1
        stmt = s[st:a]
        fn, op, idx = enclosing_call(s, a)
        m = re.match(r'\s*(?:final\s+)?(?:[\w.<>]+\s+)?(?:this\.)?([\w$]+)\s*=[^=]', stmt)
        sp = [x for x in fi.spans if x[0] <= a < x[1]]
        cls = min(sp, key=lambda x: x[1] - x[0]) if sp else None
        if m:
            var[m.group(1)].add(l)
        if (fn in ('setContentView', 'super') or re.match(r'\s*return\b', stmt)
                or (m and m.group(1) in ('rootView', 'mRootView', 'root', 'contentView', 'mView'))):
            main[cls].add(l)
    fi.roles = (var, main)
    return fi.roles


def layouts_for(fi, pos, lays, files, file_layouts, by_simple):
    if not lays:
        return []
    if len({l for l, _ in lays}) == 1:
        return [lays[0][0]]
    var, main = roles(fi, lays)
    s = fi.s
    m = re.search(r'(?:([\w$]+)\s*\.\s*)?(?:findViewById|findView|getView|requireViewById)\s*\(\s*(?:[\w.]+\s*,\s*)?$', s[max(0, pos - 120):pos])
    recv = m.group(1) if m else None
    meth, params = enclosing_method(s, pos, True) if recv else (None, [])
    if recv and recv in var and recv not in params:
        return sorted(var[recv])
    if recv:  # a parameter: the views that the method's callers hand it
        if recv in params:
            k = params.index(recv)
            handed = set()
            for c in re.finditer(r'\b' + re.escape(meth) + r'\s*\(', s):
                args = re.split(r'\s*,\s*', s[c.end():call_args(s, c.end() - 1)[1]].strip())
                if len(args) == len(params) and args[k] in var:
                    handed |= var[args[k]]
            if handed:
                return sorted(handed)
    spans = [sp for sp in fi.spans if sp[0] <= pos < sp[1]]
    spans.sort(key=lambda sp: sp[1] - sp[0])
    for sp in spans:
        if main.get(sp):
            return sorted(main[sp])
        st, en, name = sp
        inside = {l for l, a in lays if st <= a < en}
        if inside:
            return sorted(inside)
        near = set()
        for mm in re.finditer(r'\bnew\s+' + re.escape(name) + r'\s*[(<]', s):
            near |= {l for l, a in lays if abs(a - mm.start()) < 300}
        if near:
            return sorted(near)
    return sorted({l for l, _ in lays})


def class_header(fi, sp):
    return fi.s[sp[0]:fi.s.find('{', sp[0])]


def base_names(fi, sp):
    """The name of the class at span sp and of the classes above it, up to the first outside one."""
    names, head = [sp[2]], class_header(fi, sp)
    for _ in range(8):
        m = re.search(r'\bextends\s+([\w.]+)', head)
        if not m:
            break
        n = m.group(1)
        names.append(n)
        q = SOURCES.get(fi.imports.get(n.split('.')[0], n if '.' in n else fi.pkg + '.' + n))
        if not q:
            break
        fi = file_info(q)
        top = [x for x in class_spans(fi.s) if x[2] == fi.name]
        if not top:
            break
        head = class_header(fi, top[0])
    return names


METHOD = re.compile(r'\b(\w+)\s*\([^;{}()]*(?:\([^()]*\)[^;{}()]*)*\)\s*(?:throws\s+[\w.,\s]+)?\{')
ROW_METHODS = ('onCreateViewHolder', 'getView', 'convert', 'onBindViewHolder', 'getItemView', 'createViewHolder',
               'getLayoutId', 'getItemLayoutId', 'onCreateItemView', 'newView', 'getChildView', 'getGroupView')


def method_body(s, pos):
    """The body of the method that holds pos (a local variable's scope), else all of s."""
    body = s
    for m in METHOD.finditer(s, max(0, pos - 6000), pos):
        if m.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'return', 'new', 'else'):
            end = block_end(s, m.end() - 1)
            if end > pos:
                body = s[m.end():end]
    return body


def enclosing_method(s, pos, params=False):
    """Name of the method whose body holds pos (and, if asked, its parameter names)."""
    best, names = None, []
    for m in METHOD.finditer(s, max(0, pos - 6000), pos):
        if m.group(1) in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'return', 'new', 'else'):
            continue
        if block_end(s, m.end() - 1) > pos:
            best = m.group(1)
            inside = m.group(0)[m.group(0).index('(') + 1:m.group(0).rindex(')')]
            names = [re.findall(r'[\w$]+', p)[-1] for p in inside.split(',') if re.findall(r'[\w$]+', p)]
    return (best, names) if params else best


def ref_kind(fi, a):
    """What a layout reference at a makes of its layout: 'row' (a list's row or a view's content),
    'dialog', 'screen', or None when its use does not tell."""
    s = fi.s
    if enclosing_method(s, a) in ROW_METHODS:
        return 'row'
    st = max(s.rfind(';', 0, a), s.rfind('{', 0, a), s.rfind('}', 0, a)) + 1
    en = s.find(';', a)
    stmt = s[st:en if en > 0 else a]
    if re.search(r'\bsetView\s*\(|\bPopupWindow\b|\bDialog\s*\(', stmt):
        return 'dialog'
    sp = [x for x in fi.spans if x[0] <= a < x[1]]
    if sp:
        names = base_names(fi, min(sp, key=lambda x: x[1] - x[0]))
        outside = names[-1].rsplit('.', 1)[-1]
        if re.search(r'(Dialog|DialogFragment|PopupWindow|BottomSheet\w*)$', outside):
            return 'dialog'
        if re.search(r'(Activity|Fragment)$', outside):
            # its content view; a view it inflates into another is a part, as a row is
            fn = enclosing_call(s, a)[0]
            return 'screen' if fn == 'setContentView' or re.match(r'\s*return\b', stmt) or enclosing_method(s, a) in (
                'createContentView', 'onCreateView', 'layoutId', 'getLayoutId', 'getContentLayoutId') else 'row'
        if re.search(r'Adapter|ViewHolder|Holder$|Delegate|Cell$', ' '.join(names)):
            return 'row'
        if outside in WIDGETS or outside in GROUPS or outside in ANDROIDX or outside in VIEWS_PKG or outside == 'ViewGroup':
            return 'row'
    return None


def layout_kinds(files, file_layouts):
    """layout -> 'row', 'dialog' or 'screen': rows and dialogs take their content's height."""
    seen = collections.defaultdict(set)
    for p, lays in file_layouts.items():
        for l, a in lays:
            k = ref_kind(files[p], a)
            if k:
                seen[l].add(k)
    out = {}
    for l in {l for lays in file_layouts.values() for l, _ in lays}:
        ks = seen.get(l, set())
        for k in ('row', 'dialog', 'screen'):
            if k in ks:
                out[l] = k
                break
        else:
            n = re.sub(r'_[0-9a-f]{4}$', '', l)
            out[l] = ('row' if re.search(r'(^|_)(item|items|adapter|holder|cell|row|listitem|header|footer)(\d*_|\d*$)', n)
                      else 'dialog' if re.search(r'(^|_)(dialog|dlg|pop|popup|popwindow)(\d*_|\d*$)', n) else 'screen')
    return out


def load_r():
    """Names that the AARs define (the R before this script's res), by type."""
    r = collections.defaultdict(set)
    for dp, _, fs in os.walk(AARS) if os.path.isdir(AARS) else []:
        if '/res/' not in dp + '/':
            continue
        sub = os.path.basename(dp)
        t = sub.split('-')[0]
        if t == 'values':
            for f in fs:
                if f.endswith('.xml'):
                    x = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
                    for m in re.finditer(r'<(string|color|dimen|style|item|attr|declare-styleable|integer|bool|array|string-array|integer-array|plurals)\b([^>]*)>', x):
                        nm = re.search(r'\bname="([^"]+)"', m.group(2))
                        if not nm:
                            continue
                        tag = m.group(1)
                        if tag == 'item':
                            ty = re.search(r'\btype="([^"]+)"', m.group(2))
                            if not ty:
                                continue
                            tag = ty.group(1)
                        tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                        r[tag].add(nm.group(1).replace('.', '_').replace(':', '_'))
        else:
            for f in fs:
                r[t].add(f.split('.')[0])
            if t == 'layout':
                for f in fs:
                    x = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
                    r['id'] |= set(re.findall(r'@\+id/(\w+)', x))
    return r


# ---------------------------------------------------------------- values
def words_of(n):
    w = re.sub(r'([a-z])([A-Z])', r'\1 \2', n).replace('_', ' ').strip()
    w = re.sub(r'\s+', ' ', w)
    return (w[:1].upper() + w[1:]) if w else n


def xml_text(s):
    s = s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')
    s = s.replace("'", "\\'").replace('"', '\\"')
    if s[:1] in '@?':
        s = '\\' + s
    return s


COLOR_WORDS = [('transparent', '#00000000'), ('translucent', '#80000000'), ('white', '#FFFFFF'),
               ('black', '#000000'), ('red', '#E53935'), ('green', '#43A047'), ('blue', '#1E88E5'),
               ('orange', '#FB8C00'), ('yellow', '#FDD835'), ('purpl', '#8E24AA'), ('pink', '#D81B60'),
               ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('divider', '#E0E0E0'), ('line', '#E0E0E0'),
               ('shadow', '#33000000'), ('mask', '#66000000'), ('text', '#333333'), ('bg', '#F5F5F5'),
               ('background', '#F5F5F5'), ('primary', '#1976D2'), ('accent', '#FF4081'), ('theme', '#1976D2'),
               ('main', '#1976D2')]


def color_of(n):
    l = n.lower()
    for w, c in COLOR_WORDS:
        if w in l:
            return c
    h = hashlib.md5(n.encode()).digest()
    return '#%02X%02X%02X' % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def dimen_of(n):
    m = re.search(r'(\d+)', n)
    v = m.group(1) if m else '16'
    return v + ('sp' if re.search(r'sp|text|font', n, re.I) else 'dp')


def style_of(n):
    l = n.lower()
    if n == 'AppTheme':
        # the screens draw their own headers; an action bar would lie over their tops (ImmersionBar
        # fits their content to the system windows alone)
        return '<style name="AppTheme" parent="Theme.AppCompat.Light.NoActionBar"/>'
    if 'anim' in l:
        return '<style name="%s"/>' % n
    if 'bottomsheet' in l or 'bottom_sheet' in l:
        return '<style name="%s" parent="Theme.Design.Light.BottomSheetDialog"/>' % n
    if 'dialog' in l or 'alert' in l:
        return '<style name="%s" parent="Theme.AppCompat.Light.Dialog"/>' % n
    if 'text' in l:
        return '<style name="%s" parent="TextAppearance.AppCompat"/>' % n
    if 'noactionbar' in l or 'fullscreen' in l or 'splash' in l or 'welcome' in l:
        return '<style name="%s" parent="Theme.AppCompat.Light.NoActionBar"/>' % n
    return '<style name="%s" parent="Theme.AppCompat.Light.DarkActionBar"/>' % n


ATTR_FORMATS = {'getColor': 'color', 'getColorStateList': 'color|reference', 'getDimension': 'dimension',
                'getDimensionPixelSize': 'dimension', 'getDimensionPixelOffset': 'dimension',
                'getLayoutDimension': 'dimension', 'getBoolean': 'boolean', 'getInt': 'integer',
                'getInteger': 'integer', 'getFloat': 'float', 'getString': 'string', 'getText': 'string',
                'getDrawable': 'reference', 'getResourceId': 'reference', 'getFraction': 'fraction'}


def styleables(files, names, R):
    groups = {n for n in names if '_' not in n}
    for fi in files.values():
        for m in re.finditer(r'obtainStyledAttributes\([^;]*?R\.styleable\.(\w+)', fi.s):
            groups.add(m.group(1))
    attrs = collections.defaultdict(dict)
    for g in groups:
        attrs[g]
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if t != 'styleable' or n in groups:
                continue
            g = max((x for x in groups if n.startswith(x + '_')), key=len, default=None)
            if g is None:
                g, at = n.split('_', 1)
                groups.add(g)
            at = n[len(g) + 1:]
            fn, op, idx = enclosing_call(fi.s, a)
            attrs[g][at] = ATTR_FORMATS.get(fn, attrs[g].get(at) or 'string|reference')
    lines = []
    known = R.get('attr', set())
    for g, lst in RAW_INDEX.items():
        if g in attrs:
            attrs[g] = dict(lst)
    defined = set()
    for g in sorted(attrs):
        if g in R.get('styleable', ()):
            continue
        lines.append('<declare-styleable name="%s">' % g)
        items = attrs[g].items() if g in RAW_INDEX else sorted(attrs[g].items())
        for at, f in items:
            if at.startswith('android_'):
                lines.append('<attr name="android:%s"/>' % at[8:])
            elif at in known or at in defined:
                lines.append('<attr name="%s"/>' % at)
            else:
                lines.append('<attr name="%s" format="%s"/>' % (at, f))
                defined.add(at)
        lines.append('</declare-styleable>')
    return lines


# styleables that the code reads by raw index (getColor(2, ..)): their attributes in index order,
# named after the fields they fill (aapt puts framework attributes first, then the app's in the
# order they are first declared)
RAW_INDEX = {
    'TagEditText': [('android_textSize', ''), ('android_textStyle', ''), ('android_textColor', ''), ('android_text', ''),
                    ('android_maxLength', ''), ('android_inputType', ''), ('endText', 'string'),
                    ('boldText', 'boolean'), ('tagText', 'string')],
    'TagTextView': [('android_textSize', ''), ('android_textStyle', ''), ('android_textColor', ''), ('android_text', ''),
                    ('endText', 'string'), ('boldText', 'boolean'), ('tagText', 'string')],
    'QuickEnterKeyBoard': [('hintText', 'string')],
    'HRelativeWConstraintLayout': [('ratioText', 'string')],
    'DrawerLayoutX': [('android_gravity', '')],
}


def write_values(out):
    for f, lines in out.items():
        put(f, ('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                ''.join('    ' + l + '\n' for l in lines) + '</resources>\n') if lines else None)


# ---------------------------------------------------------------- files
SUMS = os.path.join(ROOT, 'build/gen_resources.sums')  # "hash path" of each file this script wrote
OLD_SUMS = dict(reversed(l.split(' ', 1)) for l in open(SUMS).read().splitlines() if ' ' in l) if os.path.exists(SUMS) else {}
WRITTEN = {}      # relative path -> hash
OTHERS = set()    # resource names (type/name) in files that are not this script's


def digest(b):
    return hashlib.md5(b).hexdigest()[:10]


def mine(path):
    """True if path is absent or holds what this script last wrote there (no hand edits)."""
    if not os.path.exists(path):
        return True
    return OLD_SUMS.get(os.path.relpath(path, RES)) == digest(open(path, 'rb').read())


def put(rel, content):
    path = os.path.join(RES, rel)
    if content is None:
        if os.path.exists(path) and mine(path):
            os.remove(path)
        return
    b = content.encode('utf-8') if isinstance(content, str) else content
    if not mine(path):
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as o:
        o.write(b)
    WRITTEN[rel] = digest(b)


def finish():
    """Drops files this script wrote before that are no longer needed; saves the hashes."""
    for d, _, fs in os.walk(RES):
        for f in fs:
            path = os.path.join(d, f)
            rel = os.path.relpath(path, RES)
            if rel not in WRITTEN and mine(path):
                os.remove(path)
    open(SUMS, 'w').write(''.join('%s %s\n' % (d, rel) for rel, d in sorted(WRITTEN.items())))


def others():
    """type -> names that hand-written res files define (values files and file resources)."""
    r = collections.defaultdict(set)
    for d, _, fs in os.walk(RES) if os.path.isdir(RES) else []:
        for f in fs:
            path = os.path.join(d, f)
            if mine(path):
                continue
            t = os.path.basename(d).split('-')[0]
            if t != 'values':
                r[t].add(f.split('.')[0])
                continue
            x = open(path, encoding='utf-8', errors='replace').read()
            for m in re.finditer(r'<(string|color|dimen|style|item|declare-styleable|integer|bool|string-array|integer-array|array|plurals)\b([^>]*)>', x):
                nm = re.search(r'\bname="([^"]+)"', m.group(2))
                if nm:
                    tag = m.group(1)
                    if tag == 'item':
                        ty = re.search(r'\btype="([^"]+)"', m.group(2))
                        if not ty:
                            continue
                        tag = ty.group(1)
                    tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                    r[tag].add(nm.group(1).replace('.', '_'))
    return r

def png(w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def wav():
    data = b'\x80' * 800  # 0.1 s of silence, 8 kHz 8-bit mono
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' +
            struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8) + b'data' + struct.pack('<I', len(data)) + data)


A = 'xmlns:android="http://schemas.android.com/apk/res/android"'
SEL_WORDS = ('selector', 'sel_', '_sel', 'check', 'radio', 'switch', 'toggle', 'tab_')


def drawable_xml(n):
    c = color_of(n)
    if re.search(r'btn|button', n.lower()) and not any(w in n.lower() for w, _ in COLOR_WORDS[:16]):
        # a button's background with no colour of its own: a control's, which its text reads on
        return CONTROL.replace('<item><shape>', '<item><shape><size android:width="24dp" android:height="24dp"/>') % A
    if any(w in n.lower() for w in SEL_WORDS):
        return ('<selector %s>\n<item android:state_checked="true" android:drawable="@color/gen_state_on"/>\n'
                '<item android:state_selected="true" android:drawable="@color/gen_state_on"/>\n'
                '<item android:state_pressed="true" android:drawable="@color/gen_state_pressed"/>\n'
                '<item android:state_enabled="false" android:drawable="@color/gen_state_off"/>\n'
                '<item android:drawable="@color/gen_state_normal"/>\n</selector>\n' % A)
    return ('<shape %s>\n<solid android:color="%s"/>\n<size android:width="24dp" android:height="24dp"/>\n</shape>\n'
            % (A, c))


def write_files(used, layouts, root_cls, containers, skip, files, onclick, kinds, clicked):
    bitmaps = set()
    for fi in files.values():
        for m in re.finditer(r'decodeResource\([^;]*?R\.(?:drawable|mipmap)\.(\w+)', fi.s):
            bitmaps.add(m.group(1))
    for t in ('drawable', 'mipmap'):
        for n in sorted(used[t]):
            if skip(t, n):
                continue
            if t == 'mipmap' or n in bitmaps:
                h = hashlib.md5(n.encode()).digest()
                put('%s/%s.png' % (t, n), png(8, 8, (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)))
            else:
                put('%s/%s.xml' % (t, n), drawable_xml(n))
    for n in sorted(used['anim']):
        put('anim/%s.xml' % n, ('<rotate %s android:duration="300" android:fromDegrees="0" android:toDegrees="360"'
                                ' android:pivotX="50%%" android:pivotY="50%%"/>\n' % A) if 'rotate' in n else
            '<alpha %s android:duration="200" android:fromAlpha="0" android:toAlpha="1"/>\n' % A)
    for n in sorted(used['raw']):
        put('raw/%s.wav' % n, wav())
    put('layout/gen_empty.xml', '<FrameLayout %s android:layout_width="match_parent" android:layout_height="wrap_content"/>\n' % A)
    put('drawable/gen_control.xml', CONTROL % A)
    for l, idmap in sorted(layouts.items()):
        if not skip('layout', l):
            put('layout/%s.xml' % l, layout_xml(l, idmap, root_cls.get(l), containers.get(l, ()), onclick.get(l, ()),
                                                kinds.get(l, 'screen'), clicked.get(l, ())))


def tag(cls):
    return ('view class="%s"' % cls) if '$' in cls else cls


GROUPS = ('View', 'FrameLayout', 'LinearLayout', 'RelativeLayout')


LISTS = re.compile(r'(RecyclerView|ListView|GridView|SwipeRefreshLayout|ExcelPanel)$')
PAGES = re.compile(r'(ViewPager2?)$')
NUMBERED = set()  # names given to resource numbers (their 4-digit suffix is no word)
# a control: in the placeholder colours of its states (off, on, pressed; normal: outlined)
CONTROL = ('<selector %s>\n<item android:state_enabled="false" android:drawable="@color/gen_state_off"/>\n'
           '<item android:state_checked="true" android:drawable="@color/gen_state_on"/>\n'
           '<item android:state_selected="true" android:drawable="@color/gen_state_on"/>\n'
           '<item android:state_pressed="true" android:drawable="@color/gen_state_pressed"/>\n'
           '<item><shape><solid android:color="@color/gen_state_normal"/>'
           '<stroke android:width="1dp" android:color="@color/gen_state_on"/></shape></item>\n</selector>\n')
KINDS = {}


def frame_kind(cls, depth=0):
    """What a view class is drawn as: edit, compound, button, text, image, view, group or other."""
    if cls in KINDS:
        return KINDS[cls]
    k = 'other'
    if cls in SOURCES and depth < 8:
        fi = file_info(SOURCES[cls])
        q, n = superclass(fi)
        if n:
            k = frame_kind(fi.imports.get(n.split('.')[0], n) if q is None else
                           next(f for f, path in SOURCES.items() if path == q), depth + 1)
    else:
        n = re.sub(r'^(AppCompat|Material|TextInput)', '', cls.rsplit('.', 1)[-1].split('$')[-1])
        if n.endswith('EditText') or n == 'AutoCompleteTextView':
            k = 'edit'
        elif n in ('CheckBox', 'RadioButton', 'Switch', 'SwitchCompat', 'ToggleButton', 'CompoundButton'):
            k = 'compound'
        elif n.endswith('ImageView') or n.endswith('ImageButton') or n == 'FloatingActionButton':
            k = 'image'
        elif n == 'Button':
            k = 'button'
        elif n.endswith('TextView'):
            k = 'text'
        elif n == 'View':
            k = 'view'
        elif n in GROUPS or n in ('ViewGroup', 'CardView', 'ConstraintLayout', 'RadioGroup', 'TableLayout', 'TableRow'):
            k = 'group'
    KINDS[cls] = k
    return k


def view_word(iname):
    """The word a control with no text of its own shows: gen_texts' word, else the words of its id."""
    return VIEW_WORDS.get(iname) or words_of(re.sub(r'_[0-9a-f]{4}$', '', iname) if iname in NUMBERED else iname)


# heights (dp) of views as drawn here, to tell whether a screen's views fit beside its lists
# (a group the code fills, a fragment container: some rows)
EST = {'edit': 48, 'compound': 40, 'button': 48, 'text': 24, 'image': 32, 'view': 8, 'group': 100, 'other': 48}
CONTROL_EST = 40
# NestedScrollView measures its content unbounded, so a list in it lays out all its rows
SCROLL = 'androidx.core.widget.NestedScrollView'
FIT = 240  # at most this much of a screen goes to views outside its lists, pages and fragments


def layout_xml(l, idmap, root, containers, clicks=(), kind='screen', clicked=()):
    views = {}
    for iname, classes in sorted(idmap.items()):
        cls = pick(classes)
        if iname in containers and cls == 'View':
            cls = 'FrameLayout'
        views[iname] = cls
    rclick = ' android:onClick="onClick"' if '' in clicks else ''
    if root and (not views or re.search(r'(TextView|Button|ImageView|CheckBox|Checkbox|EditText|Switch|ProgressBar|SeekBar|Spinner)$', root)):
        # a view the code makes and clicks (a menu entry, a button) shows as a control
        look = (' android:background="@drawable/gen_control" android:padding="8dp"'
                if (rclick or l in ROOT_CLICKED) and frame_kind(root) in ('text', 'button', 'image') else '')
        return '<%s %s android:layout_width="match_parent" android:layout_height="wrap_content"%s%s/>\n' % (tag(root), A, rclick, look)
    clicked = (set(clicked) | set(clicks)) - {''}
    inner = {p: sorted(c for c in NEST[p] if c in views and c != p) for p in views if views[p] in GROUPS}
    nested = {c for cs in inner.values() for c in cs}
    groups = [i for i, c in views.items() if c == 'RadioGroup']
    radios = [i for i, c in views.items() if c == 'RadioButton'] if len(groups) == 1 else []
    tops = [i for i in views if i not in nested and i not in radios]
    screen = kind == 'screen'
    # a screen's fragment containers, pages and lists share the height its other views leave (a
    # refresh layout that holds none of them is empty); where it has more than two lists of rows,
    # those scroll with its other views, each as tall as its rows
    empty = {i for i in tops if views[i].endswith('SwipeRefreshLayout') and not inner.get(i)}
    fills = [i for i in tops if screen and i not in empty and (i in containers or LISTS.search(views[i]) or PAGES.search(views[i]))]
    if any('DrawerLayout' in c for c in views.values()):
        # its fragments are the drawer's panes (a filter): they scroll with the other views, each as
        # tall as its content, so the lists keep their share
        fills = [i for i in fills if i not in containers]
    rows = [i for i in fills if views[i].endswith('RecyclerView') and i not in containers]
    if len(rows) > 2:
        fills = [i for i in fills if i not in rows]
    W = ' android:layout_width="match_parent" android:layout_height="wrap_content"'
    if l in CELLS:  # a cell as wide as its content: a LinearLayout leaves match_parent children out of that
        W = W.replace('match_parent"', 'wrap_content"', 1)

    def est(iname):
        if inner.get(iname):
            return sum(est(c) for c in inner[iname])
        k = frame_kind(views[iname])
        if 'DrawerLayout' in views[iname] or iname in empty:
            return 0
        if views[iname].endswith('RecyclerView') or iname in containers:
            return FIT
        return CONTROL_EST if iname in clicked and k in ('view', 'text', 'group') else EST[k]

    def emit(out, iname, cls, depth, size=W):
        k = frame_kind(cls)
        on = iname in clicked and not LISTS.search(cls) and not PAGES.search(cls)  # a list's rows take its clicks
        a = size + (' android:onClick="onClick"' if iname in clicks and cls != 'ViewStub' else '')
        word = xml_text(view_word(iname)).replace('"', '&quot;')
        look = ' android:background="@drawable/gen_control" android:padding="8dp"' if on else ''
        if inner.get(iname) and depth < 4:
            g = 'LinearLayout' if cls == 'View' else cls
            out.append('<%s android:id="@+id/%s"%s%s%s>' % (tag(g), iname, a, look,
                                                          ' android:orientation="vertical"' if g == 'LinearLayout' else ''))
            for c in inner[iname]:
                emit(out, c, views[c], depth + 1, ' android:layout_width="match_parent" android:layout_height="match_parent"'
                     if views[iname].endswith('SwipeRefreshLayout') else W)
            out.append('</%s>' % (g if '$' not in g else 'view'))
        elif iname in groups and radios:
            out.append('<RadioGroup android:id="@+id/%s"%s>' % (iname, a))
            out.extend('<RadioButton android:id="@+id/%s"%s%s android:hint="%s"/>' % (
                r, W, ' android:onClick="onClick"' if r in clicks else '', xml_text(view_word(r)).replace('"', '&quot;')) for r in radios)
            out.append('</RadioGroup>')
        elif iname in empty:
            out.append('<%s android:id="@+id/%s"%s/>' % (tag(cls), iname, a.replace('android:layout_height="wrap_content"', 'android:layout_height="0dp"')))
        elif 'DrawerLayout' in cls:
            # a drawer must be measured exactly, whatever holds it; its panes hold nothing here
            out.append('<%s android:id="@+id/%s"%s>'
                       '<FrameLayout android:layout_width="match_parent" android:layout_height="match_parent"/>'
                       '<FrameLayout android:layout_width="200dp" android:layout_height="match_parent" android:layout_gravity="end" android:tag="right"/>'
                       '</%s>' % (tag(cls), iname, a.replace('android:layout_height="wrap_content"', 'android:layout_height="0dp"'),
                                  cls if '$' not in cls else 'view'))
        else:
            extra = ' android:layout="@layout/gen_empty"' if cls == 'ViewStub' else ''
            if k == 'view':
                if on:  # a plain view the code clicks: a control with its word
                    cls, extra = 'TextView', ' android:text="%s"' % word + look
                else:   # a plain View fills what wrap_content offers it: a thin strip
                    a = a.replace('android:layout_height="wrap_content"', 'android:layout_height="8dp"')
            elif k == 'edit':
                extra = ' android:hint="%s"' % word
            elif k in ('text', 'button', 'compound'):
                # the word shows until the code sets a text
                extra = (' android:hint="%s"' % word if on or k != 'text' else '') + (look if k != 'compound' else '')
            elif k == 'image':
                # a placeholder image keeps a small size, leaving its row's texts the room
                a = re.sub(r'android:layout_width="\w+" android:layout_height="wrap_content"',
                           'android:layout_width="32dp" android:layout_height="32dp"', a, 1)
                extra = (' android:contentDescription="%s"' % word + look) if on else ''
            elif on:
                extra = look
                if k == 'group' and cls in GROUPS:
                    out.append('<%s android:id="@+id/%s"%s%s><TextView android:layout_width="wrap_content" '
                               'android:layout_height="wrap_content" android:text="%s"/></%s>' % (cls, iname, a, look, word, cls))
                    return
            if cls == 'LinearLayout' and iname not in SIDE_BY_SIDE:  # the views the code adds stack
                extra += ' android:orientation="vertical"'
            extra += input_type(iname, cls)
            out.append('<%s android:id="@+id/%s"%s%s/>' % (tag(cls), iname, a, extra))

    rt = root or 'LinearLayout'
    vertical = ' android:orientation="vertical"' if rt == 'LinearLayout' else ''
    if not screen:
        # a row whose code clicks one plain view or group: that is the row's body (its root, where the
        # code does not cast the root), holding its other views, so that a tap on the row reaches it
        bodies = [i for i in tops if i in clicked and frame_kind(views[i]) in ('view', 'group') and not inner.get(i)
                  and i not in groups and not re.search(r'DrawerLayout|ViewStub', views[i])] if kind == 'row' else []
        body = bodies[0] if len(bodies) == 1 and len(tops) > 1 else None
        rid = ''
        if body and not root:
            rt = 'LinearLayout' if views[body] == 'View' else views[body]
            vertical = ' android:orientation="vertical"' if rt == 'LinearLayout' else ''
            rid = ' android:id="@+id/%s"%s android:background="@drawable/gen_control" android:padding="8dp"' % (
                body, ' android:onClick="onClick"' if body in clicks and not rclick else '')
            tops = [i for i in tops if i != body]
            body = None
        # rows and dialogs take their content's height; a dialog's lists give way to its other views
        if l in ROOT_CLICKED and not rid:  # a tile or row the code clicks as a whole shows as a control
            rid = ' android:background="@drawable/gen_control" android:padding="8dp"'
        size = (W.replace('match_parent"', '0dp" android:layout_weight="1"') if l in PARTS else
                W.replace('match_parent"', 'wrap_content"', 1) if l in CELLS else W)
        lines = ['<%s %s%s%s%s%s>' % (tag(rt), A, rid, size, vertical, rclick)]
        if body:
            g = 'LinearLayout' if views[body] == 'View' else views[body]
            lines.append('<%s android:id="@+id/%s"%s%s android:background="@drawable/gen_control" android:padding="8dp"%s>'
                         % (tag(g), body, W, ' android:onClick="onClick"' if body in clicks else '',
                            ' android:orientation="vertical"' if g == 'LinearLayout' else ''))
            if g != 'LinearLayout':
                lines.append('<LinearLayout%s android:orientation="vertical">' % W)
            tops = [i for i in tops if i != body]
        if rt != 'LinearLayout':  # other roots would lay their children over each other
            lines.append('<LinearLayout%s android:orientation="vertical">' % W)
        for iname in tops:
            emit(lines, iname, views[iname], 0, W + (' android:layout_weight="1"' if kind == 'dialog' and LISTS.search(views[iname]) else ''))
        if rt != 'LinearLayout':
            lines.append('</LinearLayout>')
        if body:
            lines.append(('</LinearLayout>' if g != 'LinearLayout' else '') + '</%s>' % (g if '$' not in g else 'view'))
        lines.append('</%s>' % (rt if '$' not in rt else 'view'))
        return '\n'.join(lines) + '\n'
    others = sorted((i for i in tops if i not in fills), key=lambda i: i in containers)  # panes last
    F = ' android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1"'
    M = ' android:layout_width="match_parent" android:layout_height="match_parent"'
    body = []
    for iname in others:
        emit(body, iname, views[iname], 0)
    # what does not fit beside the lists (or everything, when there is no list) scrolls
    scroll = others and (not fills or sum(est(i) for i in others) > FIT)
    if scroll:  # beside the lists, the scrolling views take a list's share
        body = ['<%s%s><LinearLayout%s android:orientation="vertical">' % (SCROLL, F if fills else M, W)] + body + ['</LinearLayout></%s>' % SCROLL]
    if not fills and scroll and not root:
        lines = ['<%s %s%s%s><LinearLayout%s android:orientation="vertical">' % (SCROLL, A, M, rclick, W)] + body[1:]
        return '\n'.join(lines) + '\n'
    if rt != 'LinearLayout':
        # other roots would lay their children over each other
        body = ['<LinearLayout%s android:orientation="vertical">' % M] + body
    lines = ['<%s %s%s%s%s>' % (tag(rt), A, M, vertical, rclick)] + body
    for iname in fills:
        emit(lines, iname, views[iname], 0, F)
    if rt != 'LinearLayout':
        lines.append('</LinearLayout>')
    lines.append('</%s>' % (rt if '$' not in rt else 'view'))
    return '\n'.join(lines) + '\n'


# ---------------------------------------------------------------- numbers
OBF = re.compile(r'^(f\d+\w*|[a-z]\d*|[a-z]{1,2}|this|it|result|view|v|ret|res|tmp)$')
CALL_SKIP = {'getString', 'getText', 'getColor', 'getDrawable', 'getDimension', 'getDimensionPixelSize',
             'findViewById', 'findView', 'getView', 'inflate', 'valueOf', 'format', 'getResources', 'getContext',
             'getLayoutInflater', 'from', 'setText', 'equals', 'getColorStateList', 'obtainViewById', 'if', 'switch',
             'while', 'for', 'return', 'super', 'this', 'a', 'b', 'c', 'd', 'e'}


def hint_of(fi, t, a):
    s = fi.s
    st = max(s.rfind(';', 0, a), s.rfind('{', 0, a), s.rfind('}', 0, a)) + 1
    stmt = s[st:a]
    m = re.match(r'\s*case\s*$', stmt)
    if m:  # case N: the first call in its branch
        body = s[a:a + 400]
        body = body[body.find(':') + 1:]
        body = re.split(r'\bcase\b|\bdefault\s*:', body)[0]
        for c in re.finditer(r'([A-Za-z_]\w*)\s*\(', body):
            if c.group(1) not in CALL_SKIP and c.group(1) not in ('break', 'new') and not OBF.match(c.group(1)):
                return c.group(1)
        return None
    m = re.match(r'\s*(?:final\s+)?(?:[\w.]+(?:<[^=]*>)?(?:\[\])?\s+)?((?:this\.)?[\w.]+)\s*=[^=]', stmt)
    if m:
        parts = [x for x in m.group(1).split('.') if x != 'this' and not OBF.match(x)]
        if parts:
            return '_'.join(parts[-2:])
    m = re.search(r'([A-Za-z_]\w*)\s*\.\s*(setText|setTitle|setHint|setImageResource|setBackgroundResource|setTextColor)\s*\(\s*$', stmt)
    if m and not OBF.match(m.group(1)):
        return m.group(1) + {'setText': '_text', 'setTitle': '_title', 'setHint': '_hint'}.get(m.group(2), '')
    if t == 'layout':
        sp = [x for x in fi.spans if x[0] <= a < x[1]]
        if sp:
            return min(sp, key=lambda x: x[1] - x[0])[2]
        return fi.name
    fn, op, idx = enclosing_call(s, a)
    while fn is not None and (fn in CALL_SKIP or OBF.match(fn)):
        fn, op, idx = enclosing_call(s, op - len(fn) if fn else op)
        if op <= st:
            fn = None
    if fn:
        return fn
    m = re.match(r'\s*return\b', stmt)
    if m:
        mm = [x for x in re.finditer(r'\b([a-zA-Z_]\w*)\s*\([^()]*\)\s*(?:throws[\w\s,.]*)?\{', s[:a])]
        if mm and not OBF.match(mm[-1].group(1)):
            return mm[-1].group(1)
    return None


# Numbers that the code also uses by name. The checkout result's buttons: CheckoutResultParam
# gives their numbers and CheckoutResultActivity.onClick switches on their names (matched by what
# each result list offers: complete last in every list, print after billing, see the order after
# billing and sorting; share the image (pmImageData, the id other screens share an image with)
# after sales, quotation and a store batch purchase; finish, back to the result's cls, after billing).
NAMED = {2131297481: 'complete_button', 2131297521: 'share_button', 2131297536: 'see_order_button',
         2131297608: 'print_button', 2131297612: 'print_label_button', 2131297627: 're_do_button',
         2131297641: 'finish_button'}


def name_numbers(files, numbers):
    """A resource name for each number, from how the code uses it."""
    hints = collections.defaultdict(collections.Counter)
    for fi in files.values():
        for t, n, a, b in fi.refs:
            if n.startswith('#'):
                h = hint_of(fi, t, a)
                if h:
                    hints[int(n[1:])][snake(h)] += 1
    names = {}
    # a number keeps the name it was given before (tests and the start command's actions name it)
    pub = os.path.join(RES, 'values/public.xml')
    given = {int(i, 16): n for n, i in re.findall(r'<public type="\w+" name="(\w+)" id="0x([0-9a-f]+)"/>',
                                                   open(pub).read())} if os.path.exists(pub) else {}
    for v in sorted(numbers):
        t = numbers[v]
        if v in NAMED:
            names[v] = NAMED[v]
            continue
        if v in given:
            names[v] = given[v]
            continue
        base = hints[v].most_common(1)[0][0] if hints[v] else t
        base = re.sub(r'[^a-z0-9_]', '_', base.lower()).strip('_')
        if not base or not base[0].isalpha():
            base = t + '_' + base
        names[v] = '%s_%04x' % (base[:40], v & 0xffff)
    return names


def snake(n):
    return re.sub(r'([a-z0-9])([A-Z])', r'\1_\2', n).lower().strip('_')


# ---------------------------------------------------------------- check
def check(rjava=RJAVA):
    r = collections.defaultdict(set)
    vals = {}
    text = open(rjava).read()
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        r[m.group(1)] = set(re.findall(r'public static (?:final )?int(?:\[\])? (\w+)', m.group(2)))
        for v in re.findall(r'=0x(7f[0-9a-f]{6});', m.group(2)):
            vals[int(v, 16)] = m.group(1)
    bad = 0
    for fi in scan().values():
        for t, n, a, b in fi.refs:
            ok = (vals.get(int(n[1:])) == t) if n.startswith('#') else (n in r.get(t, ()))
            if not ok:
                bad += 1
                print('%s:%d: R.%s.%s%s' % (os.path.relpath(fi.path, ROOT), fi.s.count('\n', 0, a) + 1, t, n,
                                            ' (is %s)' % vals.get(int(n[1:])) if n.startswith('#') else ''))
    print('%d unresolved' % bad)
    strings = dict(re.findall(r'<string name="([^"]+)">(.*?)</string>', open(os.path.join(RES, 'values/strings.xml'), encoding='utf-8').read()))
    same = gen_texts.duplicates(strings)
    for t, ns in same:
        print('same text %r: %s' % (t, ' '.join(ns)))
    print('%d texts shared by strings that label different things' % len(same))
    return 1 if bad else 0


if __name__ == '__main__':
    if sys.argv[1:2] == ['check']:
        sys.exit(check(*sys.argv[2:3]))
    main_generate()
