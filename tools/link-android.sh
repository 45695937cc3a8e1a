#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied, links the app's and
# their resources with Debian's aapt (R classes and resources.ap_), and puts the AARs' classes on the
# class path (test-only AARs on the test class path).
# Usage: tools/link-android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/aar-ids/values"

# Unpack each AAR once; a test-only one is marked so that its classes go to test-classes.
for f in "$target"/aar-all/*.aar; do
	name=$(basename "$f" .aar)
	dir=$aar/$name
	if [ ! -d "$dir" ]; then
		unzip -q -o "$f" -d "$dir"
		# aapt v1 does not read these aapt2 forms.
		if [ -d "$dir/res" ]; then
			find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
				-e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
				-e 's#(<attr) format="[^"]*" (name="android:[^"]+")#\1 \2#g' \
				-e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g'
		fi
		classes=$target/classes
		[ -f "$target/aar-main/$name.aar" ] || classes=$target/test-classes
		for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
		done
		true
	fi
done

# Every id the AARs declare, so that forward @id/ references in their layouts link.
ids=$target/aar-ids/values/ids.xml
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	cat "$aar"/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" {print $3}' | sort -u |
		sed 's#.*#  <item type="id" name="&"/>#'
	echo '</resources>'
} > "$ids"

# Resource dirs and the packages whose R classes aapt writes (not androidx.cardview: the project
# keeps its own).
res_args=(-S src/main/res)
pkgs=()
for dir in "$aar"/*/; do
	[ -f "$target/aar-main/$(basename "$dir").aar" ] || continue
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	if [ -s "$dir/R.txt" ]; then
		pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		[ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
	fi
done
res_args+=(-S "$target/aar-ids")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
	--extra-packages "$extra" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
