#!/bin/bash
# Unpacks the AndroidX/library AARs (classes.jar into the class output, res/ for aapt) and makes the R classes and the
# resource package (resources.ap_) with Debian's aapt from src/main/res and src/main/AndroidManifest.xml.
# Args: <project dir> <work dir holding aars/> <generated source dir> <class output dir>
set -e
base="$1"; work="$2"; gen="$3"; classes="$4"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/aar" "$classes" "$gen"
res_args=(); packages=()
# merged assets: the app's and each AAR's (e.g. threetenabp's time-zone data), as a manifest merge would give
rm -rf "$work/assets"; mkdir -p "$work/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$work/assets/"
for aar in "$work"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$work/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # aapt 1 rejects <id name="x"/> in values
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  fi
  # keep META-INF/*.kotlin_module: kotlinc needs it to see the libraries' top-level functions
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes" \
    && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; }
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"; done
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$work/assets/"
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}:uk.co.dalsanor.imagitechlibrary")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$work/assets" -I "$framework" -J "$gen" -F "$work/resources.ap_" --extra-packages "$extra"
