<div class="banner"><h1>${pageprops.title}</h1></div>
