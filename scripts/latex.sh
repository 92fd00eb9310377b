#!/bin/sh
# usage: latex.sh LABEL EQUATION [r]
# Typesets "$EQUATION" (EQUATION is the text after the leading '$', its closing '$'
# included) with pdflatex into latexLABEL.pdf in the working folder, on a page cropped
# to the equation; with r the equation is turned 90 degrees counterclockwise.
# The page is written as PDF 1.4 without object streams, which the PDF reader can read;
# Latin Modern is used where it is installed, as the reader draws the flex hints of the
# Computer Modern Type 1 fonts (the feet of 1 and 4) wrong.

PATH="$PATH:/Library/TeX/texbin:/usr/texbin:/usr/local/bin"
dir="$HOME/Library/Caches/MjoGraph"
mkdir -p "$dir" && cd "$dir" || exit 1

open='{' close='}'
if [ "$3" = "r" ]; then
	open='{\rotatebox{90}{' close='}}'
fi

{
	printf '%s\n' '\pdfminorversion=4 \pdfobjcompresslevel=0'
	printf '%s\n' '\documentclass[12pt]{article}' '\usepackage{graphicx}'
	printf '%s\n' '\IfFileExists{lmodern.sty}{\usepackage{lmodern}}{}'
	printf '%s\n' '\begin{document}'
	printf '\\setbox0=\\hbox%s$%s%s\n' "$open" "$2" "$close"
	printf '%s\n' '\pdfpagewidth=\wd0 \pdfpageheight=\dimexpr\ht0+\dp0\relax'
	printf '%s\n' '\hoffset=-1in \voffset=-1in \shipout\box0'
	printf '%s\n' '\end{document}'
} > "latex$1.tex"

pdflatex -interaction=batchmode -halt-on-error "latex$1.tex" > /dev/null 2>&1 || exit 1
rm -f "latex$1.tex" "latex$1.aux" "latex$1.log"
