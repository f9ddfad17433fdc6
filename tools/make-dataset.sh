#!/bin/sh
# Builds the bundled dataset src/main/assets/databases/data (SQLite, user_version 35) from data.sql beside it.
set -e
dir="$(cd "$(dirname "$0")/.." && pwd)/src/main/assets/databases"
rm -f "$dir/data"
python3 - "$dir/data.sql" "$dir/data" <<'PY'
import sqlite3, sys
con = sqlite3.connect(sys.argv[2])
con.executescript(open(sys.argv[1], encoding="utf-8").read())
con.commit()
con.execute("VACUUM")
con.close()
PY
echo "built $dir/data"
