#!/bin/sh
# Stand-in for the audio server that the app was made for, which can't be had here: Python's own
# HTTP server serves the placeholder tones in stubs/audio (one per row of contents, named by its
# _id) at http://localhost:8642/, the addresses that res/raw/links.txt gives.
cd "$(dirname "$0")/audio" && exec python3 -m http.server 8642 --bind 127.0.0.1
