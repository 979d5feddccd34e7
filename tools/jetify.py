#!/usr/bin/env python3
"""Rewrites android.support references in unpacked library classes to their androidx names (what Gradle's
jetifier does), so AARs built against the support library link with androidx. Usage: jetify.py <classes dir>"""
import os, struct, sys

MAP = [
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/app/", "androidx/core/app/"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/annotation/", "androidx/annotation/"),
]
MAP += [(a.replace("/", "."), b.replace("/", ".")) for a, b in MAP]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for a, b in MAP:
                s = s.replace(a.encode(), b.encode())
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        if f.endswith(".class"):
            p = os.path.join(root, f)
            with open(p, "rb") as fh:
                data = fh.read()
            if b"android/support/" in data or b"android.support." in data:
                with open(p, "wb") as fh:
                    fh.write(rewrite(data))
