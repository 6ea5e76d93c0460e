#!/usr/bin/env python3
# Stand-in for the Python caller that feeds Main (not part of this project): writes to standard
# output the pose stream that Batch.pyPipe reads.
#   python3 stubs/pypipe.py TARGET.pdb POSE.pdb [POSE.pdb ...]
# Target ATOM records, each cut or padded to 55 characters, then __T__; the first pose's ATOM
# records likewise, then __L__; then for every pose and atom x, y and z in thousandths of an
# angstrom as 3-byte big-endian two's complement. Every pose lists the same atoms in the same order.
import sys


def atoms(path):
    with open(path) as f:
        return [line.rstrip("\r\n") for line in f if line.startswith("ATOM")]


def main(argv):
    if len(argv) < 3:
        sys.exit("usage: pypipe.py TARGET.pdb POSE.pdb [POSE.pdb ...]")
    out = sys.stdout.buffer
    for rec in atoms(argv[1]):
        out.write(rec[:55].ljust(55).encode("ascii"))
    out.write(b"__T__")
    for rec in atoms(argv[2]):
        out.write(rec[:55].ljust(55).encode("ascii"))
    out.write(b"__L__")
    for path in argv[2:]:
        for rec in atoms(path):
            for col in (30, 38, 46):
                v = round(float(rec[col:col + 8]) * 1000)
                out.write((v & 0xFFFFFF).to_bytes(3, "big"))
    out.flush()


if __name__ == "__main__":
    main(sys.argv)
