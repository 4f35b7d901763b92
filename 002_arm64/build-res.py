#!/usr/bin/env python3
"""Builds the add-on's resource APK with aapt, writes Robolectric's test_config.properties and unpacks the classes of
the AARs that the tests use (Robolectric's androidx.test) into the test classes.

aapt always gives the (empty) attr type the id 1, so drawable would come out as 0x7f02 and style as 0x7f03. The
hand-written R.java has drawable 0x7f01 and style 0x7f02: the type ids are moved down by one (attr goes last) in
resources.arsc and in the manifest's references, so the built table holds exactly the ids of R.java.
"""
import glob
import io
import os
import struct
import subprocess
import zipfile

base = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(base, 'target')
apk = os.path.join(target, 'arm64.ap_')
os.makedirs(target, exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
                '-S', os.path.join(base, 'src/main/res'),
                '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk], check=True)


def renumber(type_id, count):
    return count if type_id == 1 else type_id - 1


def rewrite_pool(buf, off):
    count, _, flags, start = struct.unpack_from('<IIII', buf, off + 8)
    size = struct.unpack_from('<I', buf, off + 4)[0]
    offsets = struct.unpack_from('<%dI' % count, buf, off + 28)
    raw = []
    for i in range(count):
        p = off + start + offsets[i]
        end = offsets[i + 1] if i + 1 < count else None
        raw.append(bytes(buf[p:off + start + end]) if end is not None else None)
    last = off + start + offsets[-1]
    n = buf[last + 1] + 3 if flags & 0x100 else struct.unpack_from('<H', buf, last)[0] * 2 + 4
    raw[-1] = bytes(buf[last:last + n])
    raw = raw[1:] + raw[:1]
    data, new_offsets = b'', []
    for s in raw:
        new_offsets.append(len(data))
        data += s
    struct.pack_into('<%dI' % count, buf, off + 28, *new_offsets)
    data += b'\0' * (size - start - len(data))
    buf[off + start:off + size] = data


with zipfile.ZipFile(apk) as z:
    entries = [(i, z.read(i.filename)) for i in z.infolist()]
out = []
for info, data in entries:
    buf = bytearray(data)
    if info.filename == 'resources.arsc':
        pool = struct.unpack_from('<H', buf, 2)[0]  # the global string pool follows the table header
        package = pool + struct.unpack_from('<I', buf, pool + 4)[0]
        header = struct.unpack_from('<H', buf, package + 2)[0]
        type_strings = package + struct.unpack_from('<I', buf, package + 268)[0]
        count = struct.unpack_from('<I', buf, type_strings + 8)[0]
        rewrite_pool(buf, type_strings)
        off = package + header
        end = package + struct.unpack_from('<I', buf, package + 4)[0]
        while off < end:
            kind, _, size = struct.unpack_from('<HHI', buf, off)
            if kind in (0x201, 0x202):
                buf[off + 8] = renumber(buf[off + 8], count)
            off += size
    elif info.filename == 'AndroidManifest.xml':
        for old in (0x7f02, 0x7f03):
            buf = buf.replace(struct.pack('<I', old << 16), struct.pack('<I', (old - 1) << 16))
    out.append((info, bytes(buf)))
with zipfile.ZipFile(apk, 'w') as z:
    for info, data in out:
        z.writestr(info, data)
tools = os.path.join(target, 'test-classes/com/android/tools')
os.makedirs(tools, exist_ok=True)
with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=io.virtualapp.addon.arm64\n'
            % (apk, os.path.join(base, 'src/main/AndroidManifest.xml')))
for aar in glob.glob(os.path.join(target, 'test-aars', '*.aar')):
    with zipfile.ZipFile(aar) as outer:
        with zipfile.ZipFile(io.BytesIO(outer.read('classes.jar'))) as classes:
            classes.extractall(os.path.join(target, 'test-classes'),
                               [n for n in classes.namelist() if not n.startswith('META-INF/')])
